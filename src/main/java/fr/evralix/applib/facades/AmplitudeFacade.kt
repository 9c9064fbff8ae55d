/*
 * Sends analytics to Amplitude behind the AnalyticsFacade contract. One client is set up at
 * construction with COPPA control, the given session timeout, no location listening, and carrier,
 * city, DMA, lat/long, region and ad ID tracking turned off, then initialized with the app context
 * and key. Events pass through with their params as JSON, and user properties become Identify
 * operations chosen by the value's runtime type.
 */
package fr.evralix.applib.facades

import android.app.Application
import com.amplitude.api.Amplitude
import com.amplitude.api.AmplitudeClient
import com.amplitude.api.Identify
import com.amplitude.api.TrackingOptions
import fr.evralix.applib.android.toJSONValue
import fr.evralix.stdlib.Duration
import fr.evralix.stdlib.Event
import org.json.JSONException
import org.json.JSONObject

class AmplitudeFacade(
    app: Application,
    isLoggingEnabled: Boolean,
    sessionTimeout: Duration,
    apiKey: String,
) : AnalyticsFacade {
    private val amplitude: AmplitudeClient = Amplitude.getInstance()
        .enableCoppaControl()
        .setSessionTimeoutMillis(sessionTimeout.asMillis)
        .disableLocationListening()
        .enableLogging(isLoggingEnabled)
        .setTrackingOptions(
            TrackingOptions()
                .disableCarrier()
                .disableCity()
                .disableDma()
                .disableLatLng()
                .disableRegion()
                .disableAdid()
        )
        .initialize(app.applicationContext, apiKey)
        .enableForegroundTracking(app)

    @Throws(JSONException::class)
    override fun logEvent(event: Event) { amplitude.logEvent(event.name, event.params.toJSONValue() as? JSONObject) }
    override fun setUserID(userId: String?, resetSession: Boolean) { amplitude.setUserId(userId, resetSession) }
    override fun setUserProperty(key: String, value: Any?) {
        when (value) {
            // A null value removes the property instead of setting it.
            null -> amplitude.identify(Identify().unset(key))
            is Collection<*> -> amplitude.identify(Identify().set(key, value.iterator().let { it.run { Array(value.size) { "${next()}" } } }))
            is Long -> amplitude.identify(Identify().set(key, value))
            is Int -> amplitude.identify(Identify().set(key, value))
            is Float -> amplitude.identify(Identify().set(key, value))
            is Double -> amplitude.identify(Identify().set(key, value))
            is Boolean -> amplitude.identify(Identify().set(key, value))
            else -> amplitude.identify(Identify().set(key, "$value"))
        }
    }
}
