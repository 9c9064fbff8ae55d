/*
 * Orders pairs by the Instant that each pair's second Obs holds, read with get() on every
 * comparison.
 */
package fr.evralix.app.ui.screens.main.settings

import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.obs.Obs
import kotlin.comparisons.compareValues

class GoalsInstantComparator<T : Any> : Comparator<Pair<*, Obs<Instant>>> {
    override fun compare(
        a: Pair<*, Obs<Instant>>,
        b: Pair<*, Obs<Instant>>,
    ): Int = compareValues(a.second.get(), b.second.get())
}
