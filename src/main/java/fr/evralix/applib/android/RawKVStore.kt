/*
 * Wraps SharedPreferences in nullable typed getters and setters: a missing key reads as null and
 * writing null removes the key. At construction, one change listener is registered on the
 * preferences, and it forwards each changed key to every callback added through addListener.
 */
package fr.evralix.applib.android

import android.content.SharedPreferences
import fr.evralix.stdlib.debug
import fr.evralix.stdlib.logger

/**
 * A basic key-value store.
 */
class RawKVStore(private val prefs: SharedPreferences) {
    private val listeners: MutableList<(key: String) -> Unit> = mutableListOf()

    /**
     * The loop runs over a copy of the list, so a callback that adds another listener does not
     * disturb it. Null keys are skipped.
     */
    private val spListener = SharedPreferences.OnSharedPreferenceChangeListener { _, s -> if (s != null) listeners.toMutableList().forEach { it(s) } }

    init {
        prefs.registerOnSharedPreferenceChangeListener(spListener)
    }

    fun getString(key: String): String? = prefs.getString(key, null)
    fun set(key: String, value: String?) = prefs.doSet(key, value, SharedPreferences.Editor::putString)

    fun getBoolean(key: String): Boolean? = if (prefs.contains(key)) prefs.getBoolean(key, false) else null
    fun set(key: String, value: Boolean?) = prefs.doSet(key, value, SharedPreferences.Editor::putBoolean)

    /**
     * The contains check means this fallback is never returned for a present key. A stored value
     * comes back as is, and a missing key gives null.
     */
    fun getLong(key: String): Long? = if (prefs.contains(key)) prefs.getLong(key, -12345678) else null
    fun set(key: String, value: Long?) = prefs.doSet(key, value, SharedPreferences.Editor::putLong)

    /** @return a boxed map of all the values */
    fun getAll(): Map<String, Any?> = prefs.all

    fun clearAll() = prefs.edit().clear().apply()

    /** callback is called with the key whenever a preference changes */
    fun addListener(callback: (key: String) -> Unit) { listeners += callback }

    /** A null value removes the key; otherwise [code] writes it. */
    private fun <T> SharedPreferences.doSet(key: String, value: T?, code: SharedPreferences.Editor.(key: String, value: T) -> Any) {
        logger.debug { "[KV] setting $key := $value" }
        edit().apply {
            if (value == null) remove(key)
            else code(this, key, value)
        }.apply()
    }
}
