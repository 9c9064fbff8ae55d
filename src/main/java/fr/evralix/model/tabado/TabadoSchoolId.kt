/*
 * Typed wrapper for a school id string; toString returns the raw value.
 */
package fr.evralix.model.tabado

data class TabadoSchoolId(@JvmField val asString: String) {
	override fun toString() = asString
}
