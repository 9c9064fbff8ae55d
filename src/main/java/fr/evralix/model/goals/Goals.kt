/*
 * Registers every classic goal group, split by requirement kind, and derives flat lookups from
 * them: a list of all goals, a key map, a per-category map and a placeholder. Lookups by key go
 * through the GoalKey.goal extension, which reports unknown keys unless they are listed as
 * disabled.
 */
package fr.evralix.model.goals

import fr.evralix.model.goals.GoalRequirement.CigaretteGoalRequirement
import fr.evralix.model.goals.GoalRequirement.MoneyGoalRequirement
import fr.evralix.model.goals.GoalRequirement.NicotineGoalRequirement
import fr.evralix.model.goals.classic.bodyTime
import fr.evralix.model.goals.classic.ecologyCarbon
import fr.evralix.model.goals.classic.ecologyFossil
import fr.evralix.model.goals.classic.ecologyWater
import fr.evralix.model.goals.classic.healthCarbon
import fr.evralix.model.goals.classic.healthTime
import fr.evralix.model.goals.classic.lungsTar
import fr.evralix.model.goals.classic.lungsTime
import fr.evralix.model.goals.classic.nicotineTime
import fr.evralix.model.goals.classic.progressCigarette
import fr.evralix.model.goals.classic.progressMoney
import fr.evralix.model.goals.classic.progressTime
import fr.evralix.model.goals.classic.timeLifeExpectancy
import fr.evralix.model.goals.classic.timeLifetime
import fr.evralix.model.goals.classic.timeTimeSaved
import fr.evralix.model.goals.classic.wellbeingTime
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.structures.FullEnumMap

object Goals {
	@JvmField val classicTimeBased = listOf(
		bodyTime,
		healthTime,
		lungsTime,
		progressTime,
		timeLifetime,
		wellbeingTime
	)
	
	@JvmField val classicCigs = listOf<GoalGroup<CigaretteGoalRequirement>>(
		ecologyCarbon,
		ecologyFossil,
		ecologyWater,
		healthCarbon,
		lungsTar,
		progressCigarette,
		timeLifeExpectancy,
		timeTimeSaved,
	)
	
	@JvmField val classicMoney = listOf<GoalGroup<MoneyGoalRequirement>>(
		progressMoney
	)
	
	@JvmField val classicNicotine = listOf<GoalGroup<NicotineGoalRequirement>>(
		nicotineTime
	)
	
	/**
	 * The order here sets the order of allGoals, the order inside each byCategory list and which
	 * goal becomes the placeholder.
	 */
	@JvmField val classicGroups: List<GoalGroup<*>> = classicTimeBased + classicCigs + classicMoney + classicNicotine
	
	@JvmField val allGoals = classicGroups.flatMap { it.goals }
	/**
	 * When two goals share a key, associateBy keeps the last one.
	 */
	@JvmField val all = allGoals.associateBy { it.key }
	/**
	 * This is the first goal of the first group, and first() throws if there are no goals.
	 */
	@JvmField val placeholder = allGoals.first()
	
	
	/**
	 * Entry i holds the goals of categories[i], in the insertion order of all.
	 */
	@JvmField val byCategory = GoalCategory.values.let { categories ->
		FullEnumMap(categories, Array(categories.size) { i -> all.values.filter { it.category == categories[i] } })
	}
	
	/**
	 * Unknown keys return null either way; only keys outside disabledGoalKeys are passed to
	 * assertionFailed.
	 */
	val GoalKey.goal get() = all[this].also { if (it == null && this !in disabledGoalKeys) assertionFailed(IllegalArgumentException("No goal for key $this")) }
	
	private val disabledGoalKeys = listOf(
		// keys without a goal that must not raise an assertion
		GoalKey(GoalType.time, GoalCategory.nicotine, "03"),
		GoalKey(GoalType.time, GoalCategory.nicotine, "04"),
	)
}
