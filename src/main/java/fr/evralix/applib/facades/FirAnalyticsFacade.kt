/*
 * Sends analytics events, user IDs and user properties to a FirebaseAnalytics instance. The init
 * block turns collection on and sets the session timeout, and each method then forwards its call
 * to that instance.
 */
package fr.evralix.applib.facades

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import fr.evralix.applib.android.set
import fr.evralix.stdlib.Event

class FirAnalyticsFacade(private val fir: FirebaseAnalytics): AnalyticsFacade {
    constructor(context: Context): this(FirebaseAnalytics.getInstance(context))

    init {
        fir.setAnalyticsCollectionEnabled(true)
        // The timeout is given in milliseconds, so 60_000L means a session ends after one minute
        // of inactivity.
        fir.setSessionTimeoutDuration(60_000L)
    }

    override fun logEvent(event: Event) {
        // A null or empty params map sends a null Bundle, so the event is logged with no
        // parameters.
        fir.logEvent(event.name, event.params?.takeIf { it.isNotEmpty() }?.let { params ->
            Bundle().apply {
                for ((k, v) in params)
                    set(k, v)
            }
        })
    }

    override fun setUserID(userId: String?, resetSession: Boolean) {
        fir.setUserId(userId)
    }

    override fun setUserProperty(key: String, value: Any?) {
        // The value is stringified and cut to its first 36 characters, so a 40-character value
        // loses its last 4; null passes through as null.
        fir.setUserProperty(key, value?.toString()?.take(36))
    }
}
