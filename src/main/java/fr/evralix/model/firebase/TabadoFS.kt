/*
 * Describes a Firebase data tree as nested schema objects, where each delegated property yields a
 * FirProp typed by its owning schema and the value stored there. The root holds one infos object,
 * a map of string messages and a map of user objects. Nested schemas follow the same pattern, with
 * their own properties declared the same way.
 */
package fr.evralix.model.firebase

import fr.evralix.model.Achievement
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.Year
import fr.evralix.stdlib.business.Gender
import fr.evralix.stdlib.firebase.FirMap
import fr.evralix.stdlib.firebase.FirObj
import fr.evralix.stdlib.firebase.FirProp
import fr.evralix.stdlib.firebase.FirSchema
import fr.evralix.stdlib.firebase.provideDelegate
import fr.evralix.stdlib.firebase.FirSchema.Companion.string
import fr.evralix.stdlib.firebase.FirSchema.Companion.int
import fr.evralix.stdlib.firebase.FirSchema.Companion.boolean
import fr.evralix.stdlib.firebase.FirSchema.Companion.stringKey
import fr.evralix.stdlib.firebase.FirSchema.Companion.obj
import fr.evralix.stdlib.firebase.FirSchema.Companion.dictionary

object TabadoFS : FirSchema {
    val infos: FirProp<TabadoFS, FirObj<TabadoInfosFS>> by obj()
    val messages: FirProp<TabadoFS, FirMap<String, String>> by dictionary(stringKey(), string)
    /**
     * Each string key in this map leads to a TabadoUserFS object rather than a plain string.
     */
    val users: FirProp<TabadoFS, FirMap<String, FirObj<TabadoUserFS>>> by dictionary()

    object TabadoInfosFS : FirSchema {
        val regions: FirProp<TabadoInfosFS, FirMap<String, String>> by dictionary(stringKey(), string)
        // Two-level map: an outer string key leads to an inner map whose string keys lead to
        // SchoolFS objects.
        val schools: FirProp<TabadoInfosFS, FirMap<String, FirMap<String, FirObj<SchoolFS>>>> by dictionary(stringKey(), dictionary<String, SchoolFS>())
        object SchoolFS : FirSchema {
            val name: FirProp<SchoolFS, String> by string
            val active: FirProp<SchoolFS, Boolean> by boolean
            val postalCode: FirProp<SchoolFS, Int> by int
            val id: FirProp<SchoolFS, Int> by int
        }
    }
    object TabadoUserFS : FirSchema {
        /**
         * These properties use delegates other than the basic string, int and boolean schemas,
         * giving Year, Gender, Instant and List values.
         */
        val birthYear: FirProp<TabadoUserFS, Year> by year
        val gender: FirProp<TabadoUserFS, Gender> by genderConverter
        val role: FirProp<TabadoUserFS, String> by string
        val region: FirProp<TabadoUserFS, String> by string
        val school: FirProp<TabadoUserFS, String> by string
        val tabadoActivationDate: FirProp<TabadoUserFS, Instant> by instant
        val achievements: FirProp<TabadoUserFS, List<Achievement>> by KwitFirebaseConverters.KwitAchievementsConverter
    }
}
