/*
 * Orders values by their DiaryEvent date, casting each argument to DiaryEvent first.
 */
package fr.evralix.app

import fr.evralix.model.DiaryEvent

internal class ModelDbDiaryEventComparator1<T>: Comparator<T> {
    override fun compare(a: T, b: T): Int = compareValues((a as DiaryEvent).date, (b as DiaryEvent).date)
}
