/*
 * Read-only property reference to a diary event's attempt. `get` casts the receiver to DiaryEvent
 * and returns the CopingAttempt named in the signature.
 */
package fr.evralix.app.model

import fr.evralix.model.DiaryEvent

import kotlin.jvm.internal.PropertyReference1Impl

private object CravingAttemptReference : PropertyReference1Impl(DiaryEvent::class.java, "attempt", "getAttempt()Lfr/evralix/model/CopingAttempt;", 0) {
    override fun get(receiver: Any?) = (receiver as DiaryEvent).attempt
}
