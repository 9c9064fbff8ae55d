/*
 * Builds cigarette goals from an amount by dividing it by amountPerCig and truncating, so an
 * amount of 100 at 3.0 per cigarette gives 33 cigarettes.
 */
package fr.evralix.model.goals

import fr.evralix.model.goals.GoalRequirement.CigaretteGoalRequirement

class CigaretteGoalGroup(type: GoalType, category: GoalCategory, private val amountPerCig: Double) : GoalGroup<CigaretteGoalRequirement>(type, category) {
	internal fun add(id: String, xp: Int, amount: Long) = apply {
		addGoal(id, xp, CigaretteGoalRequirement((amount / amountPerCig).toInt(), amount))
	}
}
