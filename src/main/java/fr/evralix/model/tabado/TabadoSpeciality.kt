/*
 * Pairs a speciality id with a name and provides a shared default instance.
 */
package fr.evralix.model.tabado

data class TabadoSpeciality(val id: TabadoSpecialityId, val name: String) {
    companion object {
        @JvmField
        public val default = TabadoSpeciality(TabadoSpecialityId(""), "")
    }
}
