/*
 * Orders values by Motivation date, casting both compared arguments to Motivation.
 */
package fr.evralix.app

import fr.evralix.model.Motivation

internal class ModelDbMotivationComparator<T>: Comparator<T> {
    override fun compare(a: T, b: T): Int = compareValues((a as Motivation).date, (b as Motivation).date)
}
