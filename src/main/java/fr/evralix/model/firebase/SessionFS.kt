/*
 * Declares the schema of one session record as three string fields for app version, device id and
 * device model.
 */
package fr.evralix.model.firebase

import fr.evralix.stdlib.firebase.FirSchema
import fr.evralix.stdlib.firebase.provideDelegate
import fr.evralix.stdlib.firebase.FirSchema.Companion.string

object SessionFS: FirSchema {
    val appVersion by string
    val deviceId by string
    val deviceModel by string
}
