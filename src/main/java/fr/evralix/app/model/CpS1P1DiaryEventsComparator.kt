/*
 * Orders diary events by their date, earliest first, using compareValues on each date.
 */
package fr.evralix.app.model

import fr.evralix.model.DiaryEvent

internal class CpS1P1DiaryEventsComparator<T : Any> : Comparator<DiaryEvent> {
    override fun compare(o1: DiaryEvent, o2: DiaryEvent) = compareValues(o1.date, o2.date)
}
