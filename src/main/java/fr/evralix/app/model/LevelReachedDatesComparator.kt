/*
 * Orders dated values by date, earliest first, and ignores the wrapped value.
 */
package fr.evralix.app.model

import fr.evralix.stdlib.Dated

internal class LevelReachedDatesComparator<T : Any> : Comparator<Dated<T>> {
    override fun compare(o1: Dated<T>, o2: Dated<T>) = compareValues(o1.date, o2.date)
}
