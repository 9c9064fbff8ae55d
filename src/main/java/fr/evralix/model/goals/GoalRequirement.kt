/*
 * A sealed set of conditions a goal needs; each one computes the instant it becomes unlockable
 * from a start instant, a last intake, a cigarette curve or saved-money data.
 */
package fr.evralix.model.goals

import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.Period
import fr.evralix.stdlib.datatypes.Amount
import fr.evralix.stdlib.structures.PiecewiseLinearFunction
import kotlin.math.roundToInt

sealed class GoalRequirement {
	class TimeGoalRequirement(@JvmField val period: Period) : GoalRequirement() {
		fun unlockableDate(qi: Instant) = qi + period
	}
	
	class NicotineGoalRequirement(@JvmField val period: Period) : GoalRequirement() {
		fun unlockableDate(lastIntake: Instant) = lastIntake + period
	}
	
	class CigaretteGoalRequirement(@JvmField val cigs: Int, @JvmField val amount: Long) : GoalRequirement() {
		/**
		 * Takes the earliest x at which the unsmoked curve reaches cigs and truncates it to a Long
		 * instant.
		 */
		fun unlockableDate(unsmokedCurve: PiecewiseLinearFunction) = Instant(unsmokedCurve.getFirstXFor(cigs.toDouble()).toLong())
	}
	
	class MoneyGoalRequirement(@JvmField val level: Int) : GoalRequirement() {
		/**
		 * level is 1-based into amounts; the result is the last x at which saved money reaches
		 * that amount, or null when that x is not finite.
		 */
		fun unlockableDate(amounts: List<Amount>, savedMoney: PiecewiseLinearFunction) =
			savedMoney.getLastXFor(amounts[level - 1].asFloat.toDouble()).let { if (it.isFinite()) Instant(it.toLong()) else null }
		
		companion object {
			@JvmField val multipliersStartWith5 = listOf(5, 10, 20, 50, 100, 150, 200, 250, 300, 400, 600, 800, 1000, 1500)
			/**
			 * Holds the same 14 entries shifted by one, so it starts at 10 and ends at 2000.
			 */
			@JvmField val multipliersStartWith10 = multipliersStartWith5.drop(1) + 2000
			@JvmField val count = multipliersStartWith5.size
			
			fun amountsSpentToUnlockGoals(packCost: Amount, cigsPerPack: Int): List<Amount> {
				// Cost of 40 cigarettes, reduced to its leading digit and its power of ten
				var leadingDigit = packCost.times(40).div(cigsPerPack).asFloat.roundToInt()
				var costMultiplier = 1
				while (leadingDigit >= 10) {
					leadingDigit /= 10
					costMultiplier *= 10
				}
				// For example, a pack costing 10 with 20 cigarettes gives 10*40/20 = 20, so digit
				// 2 and multiplier 10; since 2 ≤ 5 the 5-list is used, giving 50, 100 up to 15000.
				val multipliers = if (leadingDigit <= 5) multipliersStartWith5 else multipliersStartWith10
				return multipliers.map { Amount(it.toFloat() * costMultiplier) }
			}
		}
	}
}
