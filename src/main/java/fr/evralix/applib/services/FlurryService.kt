/*
 * Contract for logging events with string parameters and setting the user ID and properties.
 */
package fr.evralix.applib.services

interface FlurryService {
    fun logEvent(name: String, params: Map<String, String>)
    fun setUserID(userId: String)
    fun setUserProperty(key: String, value: String)
}
