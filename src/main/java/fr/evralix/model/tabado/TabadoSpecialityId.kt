/*
 * Typed wrapper for a speciality id string; toString returns the raw value.
 */
package fr.evralix.model.tabado

data class TabadoSpecialityId(@JvmField val asString: String) {
	override fun toString() = asString
}
