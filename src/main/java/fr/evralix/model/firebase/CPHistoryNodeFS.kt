/*
 * Base schema that shares end and version fields across history nodes; its companion is itself a
 * node schema and adds an explicitly named id property.
 */
package fr.evralix.model.firebase

import fr.evralix.stdlib.firebase.FirProp
import fr.evralix.stdlib.firebase.FirSchema
import fr.evralix.stdlib.firebase.property
import fr.evralix.stdlib.firebase.provideDelegate

abstract class CPHistoryNodeFS : FirSchema {
    companion object : CPHistoryNodeFS() {
        // Plain named property rather than a delegate
        val id: FirProp<CPHistoryNodeFS, String> = FirSchema.string.property("id")
    }

    val end by instant
    val vStart by FirSchema.string
    val vEnd by FirSchema.string
}
