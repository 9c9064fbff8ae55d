/*
 * Contract for sending events, the user ID and user properties to an analytics backend.
 */
package fr.evralix.applib.facades

import fr.evralix.stdlib.Event
import org.json.JSONException

interface AnalyticsFacade {
    @Throws(JSONException::class)
    fun logEvent(event: Event)

    fun setUserID(userId: String?, resetSession: Boolean)

    fun setUserProperty(key: String, value: Any?)
}
