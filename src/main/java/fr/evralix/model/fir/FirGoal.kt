/*
 * Holds a goal's status history by instant; the latest entry decides its current state.
 */
package fr.evralix.model.fir

import fr.evralix.model.goals.GoalKey
import fr.evralix.model.goals.GoalStatus
import fr.evralix.model.goals.Goals
import fr.evralix.stdlib.Instant

data class FirGoal(
    @JvmField val key: GoalKey,
    @Deprecated("The xp field is now unused (see discussion in #temp_tabado on 2022/4/7). Use [goalXp] instead.")
    @JvmField val xp: Int?,
    @JvmField val status: Map<Instant, GoalStatus>
) {
    /**
     * Derived once at construction from status.
     */
    @JvmField val latestStatusEntry = status.maxByOrNull { it.key }
    @JvmField val latestStatus = latestStatusEntry?.value ?: GoalStatus.locked
    /**
     * For {t1: unlocked, t2: locked} this is null.
     */
    @JvmField val unlockDate = latestStatusEntry?.takeIf { it.value == GoalStatus.unlocked }?.key
    /**
     * Earliest entry of any status, not only unlocked.
     */
    @JvmField val firstUnlockDate = status.keys.minOrNull()
    val goalXp get() = with(Goals) { key.goal }?.xp ?: 0
    /**
     * True for an empty history, so it can differ from latestStatus.
     */
    val isLocked get() = latestStatusEntry?.value != GoalStatus.unlocked
}
