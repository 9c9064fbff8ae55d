/*
 * Names the three stores a purchase can come from, with values caching the entries.
 */
package fr.evralix.stdlib.purchases

enum class AppStore { apple, play, stripe;

    companion object {
        @JvmField val values = values()
    }
}
