/*
 * Reports crashes, custom keys and non-fatal exceptions to Firebase Crashlytics. Constructing an
 * instance enables collection on the shared Crashlytics singleton and tags it with a random
 * anonymous id until setUserId replaces it.
 */
package fr.evralix.applib.android.natives

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.crashlytics.ktx.setCustomKeys
import fr.evralix.applib.natives.CrashlyticsNative
import fr.evralix.stdlib.nextString
import fr.evralix.stdlib.threadLocalRandom

class AndroidCrashlytics: CrashlyticsNative {
    /**
     * Ten letters drawn from a to z, new for each instance.
     */
    private val anonymousId = threadLocalRandom.nextString(10, "abcdefghijklmnopqrstuvwxyz")
    private val crash = FirebaseCrashlytics.getInstance().apply {
        isCrashlyticsCollectionEnabled = true
        setUserId(anonymousId)
    }
    override fun setUserId(id: String) = with(crash) {
        setUserId(id)
    }

    override fun setCustomKeys(mappings: Map<String, Any?>) = crash.setCustomKeys {
        for((k,v) in mappings) when (v) {
            is String -> key(k, v)
            is Int -> key(k, v)
            is Float -> key(k, v)
            is Long -> key(k, v)
            is Double -> key(k, v)
            is Boolean -> key(k, v)
            else -> {
                // Other types, null included, are stored as their text form, so null becomes
                // "null".
                key(k,v.toString())
            }
        }
    }

    override fun recordException(t: Throwable) = crash.recordException(t)
}
