package fr.evralix.app.ui.loci.main

import fr.evralix.app.ui.loci.main.DiaryPage.DiaryEntry

// Sorts diary entries by date, most recent first
class AllAchievementUnlockedEntriesComparator<T> : Comparator<T> {
    /**
     * Undated entries sort last; elements that are not DiaryEntry throw ClassCastException.
     */
    override fun compare(a: T, b: T): Int =
        compareValues((b as DiaryEntry).date?.utcEpochMs, (a as DiaryEntry).date?.utcEpochMs)
}
