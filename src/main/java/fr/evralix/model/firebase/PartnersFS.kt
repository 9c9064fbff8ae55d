/*
 * Describes partner data under a single gsmc branch as FirSchema objects. Both of its fields nest
 * a String-keyed level over a LocalDate-keyed level built with localDateKey. Identifiers are an
 * array of such maps ending in strings, while users is one such map ending in user records.
 */
package fr.evralix.model.firebase

import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.LocalDate
import fr.evralix.stdlib.firebase.FirList
import fr.evralix.stdlib.firebase.FirMap
import fr.evralix.stdlib.firebase.FirObj
import fr.evralix.stdlib.firebase.FirProp
import fr.evralix.stdlib.firebase.FirSchema
import fr.evralix.stdlib.firebase.provideDelegate
import fr.evralix.stdlib.firebase.FirSchema.Companion.string
import fr.evralix.stdlib.firebase.FirSchema.Companion.stringKey
import fr.evralix.stdlib.firebase.FirSchema.Companion.obj
import fr.evralix.stdlib.firebase.FirSchema.Companion.dictionary
import fr.evralix.stdlib.firebase.FirSchema.Companion.array

object PartnersFS : FirSchema {
    val gsmc: FirProp<PartnersFS, FirObj<GsmcFS>> by GsmcFS

    object GsmcFS : FirSchema {
        val identifiers: FirProp<GsmcFS, FirList<FirMap<String, FirMap<LocalDate, String>>>> by array(dictionary(stringKey(), dictionary(localDateKey, string)))
        /**
         * obj() takes no schema argument, so its record type comes from the declared
         * FirObj<GsmcUserFS> type.
         */
        val users: FirProp<GsmcFS, FirMap<String, FirMap<LocalDate, FirObj<GsmcUserFS>>>> by dictionary(stringKey(), dictionary(localDateKey, obj()))

        object GsmcUserFS : FirSchema {
            val activationDate: FirProp<GsmcUserFS, Instant> by instant
            val id: FirProp<GsmcUserFS, String> by string()
        }
    }
}
