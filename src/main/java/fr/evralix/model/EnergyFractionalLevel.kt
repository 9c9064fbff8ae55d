/*
 * Holds a float level; asRatio divides by twelve, so 6 gives 0.5.
 */
package fr.evralix.model

@JvmInline
value class EnergyFractionalLevel(val asFloat: Float) {
  fun toLevel() = EnergyLevel(asFloat.toInt())
  val asRatio get() = ((asFloat - MIN_ENERGY_LEVEL) / MAX_ENERGY_LEVEL)
}
