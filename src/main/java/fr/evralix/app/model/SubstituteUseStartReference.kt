/*
 * Read-only property reference to a substitute use's start instant; `get` casts the receiver to
 * SubstituteUse before reading it.
 */
package fr.evralix.app.model

import fr.evralix.model.SubstituteUse

import kotlin.jvm.internal.PropertyReference1Impl

private object SubstituteUseStartReference : PropertyReference1Impl(SubstituteUse::class.java, "start", "getStart()Lfr/evralix/stdlib/Instant;", 0) {
    override fun get(receiver: Any?) = (receiver as SubstituteUse).start
}
