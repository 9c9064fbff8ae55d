/*
 * Typed wrapper for a region id string; toString returns the raw value.
 */
package fr.evralix.model.tabado

data class TabadoRegionId(@JvmField val asString: String) {
	override fun toString() = asString
}
