/*
 * Declares a schema with one events dictionary, keyed by string, whose values are dictionaries
 * from Instant keys to string values.
 */
package fr.evralix.model.firebase

import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.firebase.FirMap
import fr.evralix.stdlib.firebase.FirProp
import fr.evralix.stdlib.firebase.FirSchema
import fr.evralix.stdlib.firebase.provideDelegate

object GympassFS : FirSchema {
    val events: FirProp<GympassFS, FirMap<String, FirMap<Instant, String>>> by FirSchema.dictionary(FirSchema.stringKey(), FirSchema.dictionary(instantKey, FirSchema.string))
}
