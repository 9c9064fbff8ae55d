/*
 * Configuration schema with one string-to-string dictionary, exposed as urls.
 */
package fr.evralix.model.firebase

import fr.evralix.stdlib.firebase.FirSchema
import fr.evralix.stdlib.firebase.provideDelegate

object ConfigFS : FirSchema {
    val urls by FirSchema.dictionary(FirSchema.stringKey(), FirSchema.string)
}
