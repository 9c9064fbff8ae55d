/*
 * Contract for logging named analytics events with parameters and setting user properties.
 */
package fr.evralix.applib.services

interface FirAnalyticsService {
    fun logEvent(name: String, params: Map<String, Any>)
    fun setUserProperty(key: String, value: String)
}
