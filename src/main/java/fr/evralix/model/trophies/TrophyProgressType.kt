/*
 * Kinds of trophy progress that are counted, with the entries array cached once in values for
 * reuse.
 */
package fr.evralix.model.trophies

enum class TrophyProgressType {
    daysStreak,
    shares;

    companion object {
        @JvmField
        val values = values()
    }
}
