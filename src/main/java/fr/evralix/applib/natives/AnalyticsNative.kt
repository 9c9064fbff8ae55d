/*
 * Platform hook for analytics events, user identity and user properties.
 */
package fr.evralix.applib.natives

import fr.evralix.stdlib.Event

interface AnalyticsNative {
	fun logEvent(event: Event)

	fun setUserID(userId: String?, resetSession: Boolean)
	fun setUserProperty(key: String, value: String?)
}
