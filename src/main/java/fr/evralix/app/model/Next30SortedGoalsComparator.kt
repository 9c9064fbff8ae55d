/*
 * Orders goal–instant pairs by the instant alone, earliest first; the goals are never compared.
 */
package fr.evralix.app.model

import fr.evralix.model.goals.Goal
import fr.evralix.stdlib.Instant

internal class Next30SortedGoalsComparator<T : Any> : Comparator<Pair<Goal<*>, Instant>> {
    override fun compare(o1: Pair<Goal<*>, Instant>, o2: Pair<Goal<*>, Instant>) = compareValues(o1.second, o2.second)
}
