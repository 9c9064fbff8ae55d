/*
 * Orders values by PackCostChange date, casting both compared arguments to PackCostChange.
 */
package fr.evralix.app

import fr.evralix.model.PackCostChange

internal class ModelDbPackCostChangeComparator<T>: Comparator<T> {
    override fun compare(a: T, b: T): Int = compareValues((a as PackCostChange).date, (b as PackCostChange).date)
}
