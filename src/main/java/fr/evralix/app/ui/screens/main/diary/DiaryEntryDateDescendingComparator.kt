/*
 * Orders diary entries newest first by comparing b's date against a's, which reverses the natural
 * date order.
 */
package fr.evralix.app.ui.screens.main.diary

import java.util.Comparator

class DiaryEntryDateDescendingComparator<T> : Comparator<DiaryTab.DiaryEntry<T>> {
    /**
     * Both dates must be non-null, because the !! operator throws a NullPointerException when
     * either one is missing.
     */
    override fun compare(a: DiaryTab.DiaryEntry<T>, b: DiaryTab.DiaryEntry<T>): Int =
        compareValues(b.date!!, a.date!!)
}
