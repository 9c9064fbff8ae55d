/*
 * Names the three kinds of subscription period, with values caching the entries.
 */
package fr.evralix.stdlib.purchases

enum class PeriodType { normal, intro, trial;

    companion object {
        @JvmField val values = values()
    }
}
