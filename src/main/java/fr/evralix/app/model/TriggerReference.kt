/*
 * Read-only property reference to a diary event's trigger; `get` casts the receiver to DiaryEvent
 * first.
 */
package fr.evralix.app.model

import fr.evralix.model.DiaryEvent

import kotlin.jvm.internal.PropertyReference1Impl

private object TriggerReference : PropertyReference1Impl(DiaryEvent::class.java, "trigger", "getTrigger()Lfr/evralix/model/Trigger;", 0) {
    override fun get(receiver: Any?) = (receiver as DiaryEvent).trigger
}
