/*
 * Wraps a whole energy level and widens it to the fractional form.
 */
package fr.evralix.model

@JvmInline
value class EnergyLevel(val asInt: Int) {
  fun toFractionalLevel() = EnergyFractionalLevel(asInt.toFloat())
}
