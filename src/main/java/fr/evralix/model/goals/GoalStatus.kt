/*
 * Lists the goal states locked, unlockable and unlocked and caches the values array.
 */
package fr.evralix.model.goals

enum class GoalStatus {
	locked, unlockable, unlocked;

	companion object {
		@JvmField val values = GoalStatus.values()
	}
}
