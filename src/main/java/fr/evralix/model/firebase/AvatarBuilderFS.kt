/*
 * Schema for avatar builder options as three string arrays, where colors pass through a colour
 * converter.
 */
package fr.evralix.model.firebase

import fr.evralix.stdlib.firebase.FirSchema
import fr.evralix.stdlib.firebase.provideDelegate

object AvatarBuilderFS : FirSchema {
    val accessories by FirSchema.array(FirSchema.string)
    val avatars by FirSchema.array(FirSchema.string)
    val colors by FirSchema.array(FirSchema.string(KwitFirebaseConverters.KwitColorConverter))
}
