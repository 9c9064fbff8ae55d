/*
 * Sends events, the user ID and user properties to Amplitude, through one client set up when the
 * object is built. The client uses the given session timeout, logging flag and API key.
 */
package fr.evralix.applib.android.natives

import android.app.Application
import com.amplitude.api.Amplitude
import com.amplitude.api.Identify
import com.amplitude.api.TrackingOptions
import fr.evralix.applib.natives.AnalyticsNative
import fr.evralix.stdlib.Duration
import fr.evralix.stdlib.Event
import org.json.JSONObject

class AndroidAmplitude(app: Application, isLoggingEnabled: Boolean, sessionTimeout: Duration, apiKey: String): AnalyticsNative {
    /**
     * Settings are applied before initialize and foreground tracking after it; carrier, city, DMA,
     * coordinates, region and advertising ID collection are turned off.
     */
    private val amplitude = Amplitude.getInstance()
            .enableCoppaControl()
            .setSessionTimeoutMillis(sessionTimeout.asMillis)
            .disableLocationListening()
            .enableLogging(isLoggingEnabled)
            .setTrackingOptions(TrackingOptions().disableCarrier().disableCity().disableDma().disableLatLng().disableRegion().disableAdid())
            .initialize(app.applicationContext, apiKey)
            .enableForegroundTracking(app)

    /**
     * Each param is copied key by key into a JSONObject; null params send no properties object.
     */
    override fun logEvent(event: Event) = amplitude.logEvent(event.name, event.params?.let { obj->JSONObject().also { for((k,v) in obj) it.put(k,v) } })

    override fun setUserID(userId: String?, resetSession: Boolean) { amplitude.setUserId(userId, resetSession) }

    /**
     * A null value unsets the property instead of setting it to null.
     */
    override fun setUserProperty(key: String, value: String?) = amplitude.identify(value?.let { Identify().set(key, it) } ?: Identify().unset(key))
}
