/*
 * Holds one app event: a timestamp, the user's id and a payload.
 */
package fr.evralix.model.appevents

data class AppEvent(val time: Long, val userId: Long, val payload: AppEventPayload)
