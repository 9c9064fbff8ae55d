/*
 * Four categories into which a cigarette can be sorted.
 */
package fr.evralix.model.cp

enum class CPCigaretteCategory {
    anchored, flexible, willBeSmoked, wontBeSmoked;

    companion object {
        @JvmField val values = values()
    }
}
