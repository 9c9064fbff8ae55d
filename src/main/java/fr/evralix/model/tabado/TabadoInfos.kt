/*
 * Holds Tabado regions and resolves school or region ids against them.
 */
package fr.evralix.model.tabado

import fr.evralix.stdlib.CachedFunction

data class TabadoInfos(@JvmField val regions: Set<TabadoRegion>) {

    fun get(schoolId: TabadoSchoolId) = schoolById(schoolId)
    /**
     * Scans regions lazily and stops at the first whose getSchool returns non-null; the result is
     * null if no region has the school.
     */
    private val schoolById: CachedFunction<TabadoSchoolId, TabadoSchool?> = CachedFunction { id ->
        regions.asSequence().mapNotNull { it.getSchool(id) }.firstOrNull()
    }

    fun get(regionId: TabadoRegionId) = regionById(regionId)
    private val regionById: CachedFunction<TabadoRegionId, TabadoRegion?> = CachedFunction { id ->
        regions.find { it.id == id }
    }
}
