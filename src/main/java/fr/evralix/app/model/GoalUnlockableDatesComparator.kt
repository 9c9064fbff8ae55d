/*
 * Orders goals by the unlockable date the model stores for each, earliest first.
 */
package fr.evralix.app.model

import fr.evralix.model.goals.Goal
import fr.evralix.stdlib.Instant

internal class GoalUnlockableDatesComparator(private val model: AppUserModel) : Comparator<Goal<*>> {
    override fun compare(o1: Goal<*>, o2: Goal<*>): Int {
        // A goal with no map entry, or whose get() gives null, counts as Instant.MAX, so it sorts
        // last.
        val unlockable1 = model.goalUnlockableDates[o1]?.get() ?: Instant.MAX
        val unlockable2 = model.goalUnlockableDates[o2]?.get() ?: Instant.MAX

        return compareValues(unlockable1, unlockable2)
    }
}
