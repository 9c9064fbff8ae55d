/*
 * Wraps a raw key-value user record and exposes typed, nullable Tabado profile fields, read from
 * it once when the object is built.
 */
package fr.evralix.model.tabado

import fr.evralix.model.Achievement
import fr.evralix.model.fir.KwitFirMapAccessors
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.Year
import fr.evralix.stdlib.business.Gender
import fr.evralix.stdlib.getString as getJsonString

class FirTabadoUser(private val map: Map<String, Any?>) : KwitFirMapAccessors {

    /**
     * An unknown gender name yields null rather than throwing, because valueOf runs inside
     * runCatching; role is read the same way.
     */
    val gender = map.getJsonString("gender")?.let { runCatching { Gender.valueOf(it) }.getOrNull() }
    // Falls back to the year of the birth date when no birth year is stored
    val birthYear = map.getInt("birthYear")?.let { Year(it) } ?: map.getLocalDate("birthDate")?.year
    val region = map.getString("region")?.let { TabadoRegionId(it) }
    val school = map.getString("school")?.let { TabadoSchoolId(it) }
    val speciality = map.getString("speciality")?.let { TabadoSpecialityId(it) }
    val role = map.getJsonString("role")?.let { runCatching { TabadoRole.valueOf(it) }.getOrNull() }

    val tabadoActivationDate = map.getInstant("tabadoActivationDate")
    /**
     * Rebuilt on each access; a missing achievements map gives an empty result, while a null
     * asFirInstant throws through the !! assertion.
     */
    val achievements: Map<Achievement, Instant>
        get() = ((map.getMap("achievements") ?: emptyMap())
            .map { (id, dt) -> Achievement.parseOrThrow(id) to dt.asFirInstant!! })
            .toMap()

}
