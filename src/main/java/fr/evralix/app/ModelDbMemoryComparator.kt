/*
 * Orders values by Memory creationDate, casting both compared arguments to Memory.
 */
package fr.evralix.app

import fr.evralix.model.Memory

internal class ModelDbMemoryComparator<T>: Comparator<T> {
    override fun compare(a: T, b: T): Int = compareValues((a as Memory).creationDate, (b as Memory).creationDate)
}
