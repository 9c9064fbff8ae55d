/*
 * Converts a raw energy counter into a fractional level, and truncates that into a whole level, so
 * 11.99 becomes 11.
 */
package fr.evralix.model

import kotlin.math.sqrt
import kotlin.ranges.coerceIn

@JvmInline
internal value class EnergyCounter(val asDouble: Double) {
  /**
   * The two end counters map straight to level 0 or 12, and values between them use the clamped
   * square-root inverse.
   */
  fun toFractionalLevel(): EnergyFractionalLevel = EnergyFractionalLevel(
    if (asDouble == MIN_COUNTER)
      MIN_EFL
    else if (asDouble == MAX_COUNTER)
      MAX_EFL
    else {
      // inverse of the level-to-counter curve: k - sqrt(k² - (counter - MIN_COUNTER)²)
      val x = asDouble - MIN_COUNTER
      ((69.375 - sqrt(4812.890625 - x * x)).toFloat() + MIN_EFL).coerceIn(MIN_EFL, MAX_EFL)
    }
  )
  fun toLevel(): EnergyLevel = toFractionalLevel().toLevel()
}
