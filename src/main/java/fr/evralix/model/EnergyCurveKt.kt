@file:JvmName("EnergyCurveKt")

package fr.evralix.model

import kotlin.math.sqrt
import kotlin.ranges.coerceIn

/**
 * The maximum energy level.
 */
const val MAX_ENERGY_LEVEL: Int = 12

/**
 * The minimum energy level.
 */
const val MIN_ENERGY_LEVEL: Int = 0

/**
 * The smallest fractional energy level.
 */
internal const val MIN_EFL = MIN_ENERGY_LEVEL.toFloat()

/**
 * The highest fractional energy level.
 */
internal const val MAX_EFL = MAX_ENERGY_LEVEL.toFloat()

/**
 * The smallest value the user's energy counter can go to.
 */
internal const val MIN_COUNTER = 1.0 // 1.0

/**
 * The highest value the user's energy counter can go to.
 */
internal const val MAX_COUNTER = 40.0 // 40.0

/**
 * The value that the counter goes down each time the user smokes. It is always [MIN_COUNTER].
 */
internal const val COUNTER_CHANGE_WHEN_CIGARETTE_SMOKED = MIN_COUNTER // 1.0

/**
 * The counter value recovered per millisecond without smoking.
 * */
internal const val COUNTER_RECOVERED_PER_MILLISECOND = 3.858e-9

/**
 * Forward curve: counter = sqrt(L·(138.75 - L)) + 1. For example, level 6 ≈ 29.22, level 1 ≈ 12.74
 * and level 12 = 40.
 */
internal fun EnergyLevel.toCounter() = toFractionalLevel().toCounter()
private fun EnergyFractionalLevel.toCounter() = EnergyCounter(
  if (asFloat == MIN_EFL)
    MIN_COUNTER
  else if (asFloat == MAX_EFL)
    MAX_COUNTER
  else {
    // MIN_ENERGY_LEVEL is 0, so x equals the level.
    val x = (asFloat - MIN_ENERGY_LEVEL).toDouble()
    (sqrt(x * (138.75 - x)) + MIN_COUNTER).coerceIn(MIN_COUNTER, MAX_COUNTER)
  }
)
