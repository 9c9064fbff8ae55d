/*
 * Read-only property reference to a coping attempt's time. `get` casts the receiver, so any other
 * receiver type throws ClassCastException.
 */
package fr.evralix.app.model

import fr.evralix.model.CopingAttempt

import kotlin.jvm.internal.PropertyReference1Impl

private object CopingAttemptTimeReference : PropertyReference1Impl(CopingAttempt::class.java, "time", "getTime()Lfr/evralix/stdlib/Instant;", 0) {
    override fun get(receiver: Any?) = (receiver as CopingAttempt).time
}
