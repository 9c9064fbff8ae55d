/*
 * Turns a raw map into TabadoInfos. Each "regions" entry becomes a TabadoRegion, and that region's
 * schools are read from the "schools" map under the same region id.
 */
package fr.evralix.model.tabado

import fr.evralix.model.fir.KwitFirMapAccessors

open class FirTabadoInfos(private val map: Map<String, Any>) : KwitFirMapAccessors {
    fun getInfos(): TabadoInfos {
        // A missing schools map gives every region an empty school set instead of failing.
        val schools = map.getMap("schools") ?: mapOf()
        // A missing regions map yields an empty set. A region value that is not a String makes the
        // cast throw.
        return TabadoInfos(
            map.getMap("regions")?.map { (regionId, name) ->
                TabadoRegion(
                    TabadoRegionId(regionId),
                    name as String,
                    schools.getMap(regionId).orEmpty().mapNotNull { (schoolId, schoolMapOrNull) ->
                        // Entries that are not maps or have no name are skipped
                        val schoolMap = schoolMapOrNull.asFirMap ?: return@mapNotNull null
                        // The last argument, passed by position, is the integer "id" field, which
                        // is kept separate from the map key used for TabadoSchoolId.
                        TabadoSchool(
                            id = TabadoSchoolId(schoolId),
                            regionId = TabadoRegionId(regionId),
                            name = schoolMap.getString("name") ?: return@mapNotNull null,
                            postalCode = schoolMap.getInt("postalCode"),
                            // A school counts as active unless explicitly marked inactive
                            active = schoolMap.getBoolean("active") != false,
                            schoolMap.getInt("id")
                        )
                    }.toSet()
                )
            }?.toSet().orEmpty()
        )
    }
}
