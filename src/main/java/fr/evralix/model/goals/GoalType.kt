/*
 * Enumerates goal types, whose names form the middle part of key strings.
 */
package fr.evralix.model.goals

enum class GoalType {
	none, time, carbon, money, cigarette, water, fossil, tar, lifeExpectancy, timeSaved;

	companion object {
		@JvmField val values = GoalType.values()
	}
}
