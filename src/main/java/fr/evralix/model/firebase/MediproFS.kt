/*
 * A schema describes Medipro data as a dictionary of leads keyed by plain strings, each lead
 * holding a date, an id, a name and a phone number, plus a status object with an activated flag.
 */
package fr.evralix.model.firebase

import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.firebase.FirMap
import fr.evralix.stdlib.firebase.FirObj
import fr.evralix.stdlib.firebase.FirProp
import fr.evralix.stdlib.firebase.FirSchema
import fr.evralix.stdlib.firebase.provideDelegate

object MediproFS : FirSchema {
    object LeadFS : FirSchema {
        /**
         * The date is stored through the shared instant converter.
         */
        val date: FirProp<LeadFS, Instant> by instant
        val leadID: FirProp<LeadFS, String> by FirSchema.string
        /** The registration's answers. */
        val firstName: FirProp<LeadFS, String> by FirSchema.string
        val lastName: FirProp<LeadFS, String> by FirSchema.string
        val phoneNumber: FirProp<LeadFS, String> by FirSchema.string
    }

    object MediproStatusFS : FirSchema {
        val activated: FirProp<MediproStatusFS, Boolean> by FirSchema.boolean
    }

    /**
     * Keys stay raw strings, and each value is a LeadFS object.
     */
    val leadIDs: FirProp<MediproFS, FirMap<String, FirObj<LeadFS>>> by FirSchema.dictionary(FirSchema.stringKey(), FirSchema.obj<LeadFS>())
    /**
     * The property's converter is the MediproStatusFS schema object itself.
     */
    val status: FirProp<MediproFS, FirObj<MediproStatusFS>> by MediproStatusFS
}
