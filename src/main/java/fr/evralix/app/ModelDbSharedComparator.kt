/*
 * Orders values by Shared time, casting both compared arguments to Shared.
 */
package fr.evralix.app

import fr.evralix.model.Shared

internal class ModelDbSharedComparator<T>: Comparator<T> {
    override fun compare(a: T, b: T): Int = compareValues((a as Shared).time, (b as Shared).time)
}
