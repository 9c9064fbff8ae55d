/*
 * Orders DiaryEvent objects by date, earliest first, with null dates sorted first.
 */
package fr.evralix.app.model

import fr.evralix.model.DiaryEvent

class AppUserModelEditorDiaryEventAddedComparator : Comparator<DiaryEvent> {
    override fun compare(o1: DiaryEvent, o2: DiaryEvent): Int {
        return compareValues(o1.date, o2.date)
    }
}
