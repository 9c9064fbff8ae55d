// Replaces the Firebase Remote Config Android SDK: the server's template is a local JSON file, read at each fetch.
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseException
import org.json.JSONObject
import java.io.File

/**
 * The template, keys to string values, is the file named by the system property firebase.remoteconfig.template, or
 * else firebase-remoteconfig.json in the app's files; with neither, the server has no values. Fetched values serve
 * the getters once activated; a key the active values lack gives its default, else the static default.
 */
class FirebaseRemoteConfig private constructor(private val app: FirebaseApp) {
	private var defaults = mapOf<String, String>()
	private var fetched: Map<String, String>? = null
	private var active = mapOf<String, String>()
	private val listeners = mutableListOf<ConfigUpdateListener>()

	val info = FirebaseRemoteConfigInfo()

	private val template: File get() =
		System.getProperty("firebase.remoteconfig.template")?.let(::File) ?: File(app.applicationContext.filesDir, "firebase-remoteconfig.json")

	/** Fetches the template unless a fetch younger than [minimumFetchIntervalInSeconds] is kept. */
	fun fetch(minimumFetchIntervalInSeconds: Long): Task<Void> = synchronized(this) {
		val now = System.currentTimeMillis()
		if (fetched != null && now - info.fetchTimeMillis < minimumFetchIntervalInSeconds * 1000) return Tasks.forResult(null)
		try {
			val json = template.takeIf { it.exists() }?.readText()?.let(::JSONObject) ?: JSONObject()
			fetched = json.keys().asSequence().associateWith { json.get(it).toString() }
			info.fetchTimeMillis = now
			Tasks.forResult(null)
		} catch (e: Exception) {
			Tasks.forException(FirebaseRemoteConfigException("The template ${template.path} cannot be read.", e))
		}
	}

	/** Makes the fetched values active; true when they were not already. */
	fun activate(): Task<Boolean> = synchronized(this) {
		val values = fetched ?: return Tasks.forResult(false)
		val updated = (values.keys + active.keys).filterTo(mutableSetOf()) { values[it] != active[it] }
		active = values
		if (updated.isNotEmpty()) listeners.toList().forEach { it.onUpdate(ConfigUpdate(updated)) }
		Tasks.forResult(updated.isNotEmpty())
	}

	val all: Map<String, FirebaseRemoteConfigValue> get() = synchronized(this) {
		(defaults.keys + active.keys).associateWith { getValue(it) }
	}

	private fun getValue(key: String): FirebaseRemoteConfigValue = synchronized(this) {
		active[key]?.let { FirebaseRemoteConfigValue(it, VALUE_SOURCE_REMOTE) }
			?: defaults[key]?.let { FirebaseRemoteConfigValue(it, VALUE_SOURCE_DEFAULT) }
			?: FirebaseRemoteConfigValue("", VALUE_SOURCE_STATIC)
	}

	fun getString(key: String): String = getValue(key).asString()
	fun getBoolean(key: String): Boolean = getValue(key).asBoolean()
	fun getLong(key: String): Long = getValue(key).asLong()

	fun setDefaultsAsync(defaults: Map<String, Any>): Task<Void> = synchronized(this) {
		this.defaults = defaults.mapValues { it.value.toString() }
		Tasks.forResult(null)
	}

	/** The listener hears of the keys that each activation changes. */
	fun addOnConfigUpdateListener(listener: ConfigUpdateListener): ConfigUpdateListenerRegistration {
		synchronized(this) { listeners += listener }
		return ConfigUpdateListenerRegistration { synchronized(this) { listeners -= listener } }
	}

	companion object {
		const val VALUE_SOURCE_STATIC = 0
		const val VALUE_SOURCE_DEFAULT = 1
		const val VALUE_SOURCE_REMOTE = 2
		private var instance: FirebaseRemoteConfig? = null

		@JvmStatic fun getInstance(): FirebaseRemoteConfig = synchronized(this) {
			instance ?: FirebaseRemoteConfig(FirebaseApp.getInstance()).also { instance = it }
		}
	}
}

class FirebaseRemoteConfigInfo internal constructor() {
	/** When the last fetch succeeded, or -1 before any. */
	@Volatile var fetchTimeMillis: Long = -1
		internal set
}

class FirebaseRemoteConfigValue internal constructor(private val value: String, val source: Int) {
	fun asString() = value
	fun asLong() = value.toLongOrNull() ?: 0L
	fun asBoolean() = value.equals("true", true) || value == "1"
}

class ConfigUpdate internal constructor(val updatedKeys: Set<String>)

interface ConfigUpdateListener {
	fun onUpdate(configUpdate: ConfigUpdate)
	fun onError(error: FirebaseRemoteConfigException)
}

fun interface ConfigUpdateListenerRegistration {
	fun remove()
}

class FirebaseRemoteConfigException(message: String, cause: Throwable) : FirebaseException(message, cause)
