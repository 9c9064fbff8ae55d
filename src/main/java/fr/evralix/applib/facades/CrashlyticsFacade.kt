/*
 * Wraps the Crashlytics singleton so reports always carry a user id, falling back to a random
 * anonymous one, and so arbitrary key/value maps can be attached. initialize turns collection on
 * and installs the anonymous id.
 */
package fr.evralix.applib.facades

import com.google.firebase.crashlytics.CustomKeysAndValues
import com.google.firebase.crashlytics.FirebaseCrashlytics
import fr.evralix.stdlib.nextString
import fr.evralix.stdlib.threadLocalRandom

object CrashlyticsFacade {

	/**
	 * Ten lowercase letters drawn once per process; setUserId(null) falls back to this value.
	 */
	private val anonymousId = threadLocalRandom.nextString(10, "abcdefghijklmnopqrstuvwxyz")
	private val crash = FirebaseCrashlytics.getInstance()

	fun initialize() {
		crash.setCrashlyticsCollectionEnabled(true)
		crash.setUserId(anonymousId)
	}

	fun setUserId(id: String?) {
		crash.setUserId(id ?: anonymousId)
	}

	fun setCustomKeys(mappings: Map<String, Any?>) {
		crash.setCustomKeys(
			CustomKeysAndValues.Builder().apply {
				mappings.forEach {
					// Values of any other type, null included, are stored through toString, so a
					// null value becomes the string "null".
					when (val v = it.value) {
						is String -> putString(it.key, v)
						is Int -> putInt(it.key, v)
						is Float -> putFloat(it.key, v)
						is Long -> putLong(it.key, v)
						is Double -> putDouble(it.key, v)
						is Boolean -> putBoolean(it.key, v)
						else -> putString(it.key, v.toString())
					}
				}
			}.build()
		)
	}

	fun recordException(t: Throwable) {
		crash.recordException(t)
	}

}
