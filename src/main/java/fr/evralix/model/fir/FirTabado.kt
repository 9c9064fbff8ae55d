/*
 * Gives typed access to a user's tabado fields stored as a plain map, with a Mutable subclass
 * whose setters write into the same map its getters read. Setters store simple forms (numbers,
 * enum names, id strings, epoch milliseconds as text), and the getters parse those forms back into
 * typed values.
 */
package fr.evralix.model.fir

import fr.evralix.model.tabado.TabadoRegionId
import fr.evralix.model.tabado.TabadoRole
import fr.evralix.model.tabado.TabadoSchoolId
import fr.evralix.model.tabado.TabadoSpecialityId
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.Year
import fr.evralix.stdlib.business.Gender

open class FirTabado(underlying: Map<String, Any?>) : KwitFirMap(underlying) {
    /**
     * Runs the block on a Mutable over a fresh map and then wraps that filled map, so instances
     * can be built with setter syntax.
     */
    constructor(f: Mutable.() -> Unit) : this(mutableMapOf<String, Any?>().also { Mutable(it).f() })

    open val birthYear: Year? get() = getInt(BIRTH_YEAR)?.let(::Year)
    open val gender: Gender? get() = getEnum(GENDER, Gender.values())
    open val role: TabadoRole? get() = getEnum(ROLE, TabadoRole.values)
    open val region: TabadoRegionId? get() = getString(REGION)?.let(::TabadoRegionId)
    open val school: TabadoSchoolId? get() = getString(SCHOOL)?.let(::TabadoSchoolId)
    open val speciality: TabadoSpecialityId? get() = getString(SPECIALITY)?.let(::TabadoSpecialityId)
    open val tabadoActivationDate: Instant? get() = getDate(TABADO_ACTIVATION_DATE)

    class Mutable(val mutmap: MutableMap<String, Any?> = mutableMapOf()) : FirTabado(mutmap) {
        override var birthYear: Year?; get() = super.birthYear; set(it) {mutmap[BIRTH_YEAR] = it?.value}
        override var role: TabadoRole?; get() = super.role; set(it) {mutmap[ROLE] = it?.name}
        override var gender: Gender?; get() = super.gender; set(it) {mutmap[GENDER] = it?.name}
        override var region: TabadoRegionId?; get() = super.region; set(it) {mutmap[REGION] = it?.asString}
        override var school: TabadoSchoolId?; get() = super.school; set(it) {mutmap[SCHOOL] = it?.asString}
        override var speciality: TabadoSpecialityId?; get() = super.speciality; set(it) {mutmap[SPECIALITY] = it?.asString}
        // Setting null stores a null entry under the key rather than removing it; the instant is
        // written as a decimal string and read back through getDate.
        override var tabadoActivationDate: Instant?; get() = super.tabadoActivationDate; set(it) {mutmap[TABADO_ACTIVATION_DATE] = it?.epochMs?.toString()}
    }
}
