/*
 * Enumerates the kinds of statistics computed for entries.
 */
package fr.evralix.model

enum class EntryStatType {
    count, intensity, trigger, feeling;

    companion object {
        @JvmField val values = values()
    }
}
