/*
 * Holds a region's id, name and schools, with a cached lookup of one school by id.
 */
package fr.evralix.model.tabado

import fr.evralix.stdlib.CachedFunction

data class TabadoRegion(
	@JvmField val id: TabadoRegionId,
	@JvmField val name: String,
	@JvmField val schools: Set<TabadoSchool>,
) {
	companion object {
		@JvmField val default = TabadoRegion(TabadoRegionId(""), "", setOf())
	}

	/**
	 * Searches schools for a matching id, giving null if none matches, with results passed through
	 * CachedFunction.
	 */
	@JvmField val getSchool = CachedFunction { id: TabadoSchoolId -> schools.find { it.id == id } }
}
