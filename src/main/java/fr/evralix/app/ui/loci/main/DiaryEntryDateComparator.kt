package fr.evralix.app.ui.loci.main

import kotlin.comparisons.compareValues

// Sorts diary entries newest first; entries without a date are treated as time 0.
internal class DiaryEntryDateComparator<T> : Comparator<T> {
  /**
   * Casts each item to DiaryEntry, so any other type throws ClassCastException.
   */
  override fun compare(o1: T, o2: T): Int = compareValues(-((o1 as DiaryPage.DiaryEntry).date?.millis ?: 0L), -((o2 as DiaryPage.DiaryEntry).date?.millis ?: 0L))
}
