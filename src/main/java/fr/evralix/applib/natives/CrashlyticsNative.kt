/*
 * Platform hook for recording exceptions, custom keys and user ID in crash reports.
 */
package fr.evralix.applib.natives

interface CrashlyticsNative {

	fun recordException(t: Throwable)
	fun setCustomKeys(mappings: Map<String, Any?>)
	fun setUserId(id: String)

}
