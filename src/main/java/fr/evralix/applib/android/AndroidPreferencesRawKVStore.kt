/*
 * Implements the raw key-value store on top of Android SharedPreferences, reading strings,
 * booleans and longs directly and writing through one helper where a null value deletes the key.
 * Writes are applied asynchronously. One registered preferences listener forwards each changed key
 * to the callbacks added here.
 */
package fr.evralix.applib.android

import android.content.SharedPreferences
import android.content.SharedPreferences.Editor
import android.content.SharedPreferences.OnSharedPreferenceChangeListener

import fr.evralix.stdlib.LoggingLevel
import fr.evralix.stdlib.logger
import fr.evralix.stdlib.structures.RawKVStore

class AndroidPreferencesRawKVStore(private val prefs: SharedPreferences): RawKVStore {
    private val listeners = mutableListOf<(String)->Unit>()
    /**
     * Kept in a field because SharedPreferences holds registered listeners only weakly; null keys
     * are dropped, and the list is copied so a callback may add listeners during dispatch.
     */
    private val spListener = OnSharedPreferenceChangeListener { _, s -> if (s != null) for (listener in listeners.toMutableList()) listener(s)  }
    init {
        prefs.registerOnSharedPreferenceChangeListener(spListener)
    }
    override fun getString(key: String): String? = prefs.getString(key, null)
    override operator fun set(key: String, value: String?) = doSet(prefs, key, value) { editor, k, v -> editor.putString(k, v) }

    /**
     * The contains check makes a missing key return null instead of the fallback value.
     */
    override fun getBoolean(key: String) = if (prefs.contains(key)) prefs.getBoolean(key, false) else null
    override operator fun set(key: String, value: Boolean?) = doSet(prefs, key, value) { editor, k, v -> editor.putBoolean(k, v) }

    override fun getLong(key: String) = if (prefs.contains(key)) prefs.getLong(key, -12345678L) else null
    override operator fun set(key: String, value: Long?) = doSet(prefs, key, value) { editor, k, v -> editor.putLong(k, v) }

    override fun getAll(): Map<String, Any?> = prefs.all
    override fun clearAll() = prefs.edit().clear().apply()

    override fun addListener(callback: (String) -> Unit) {
        listeners.add(callback)
    }

    private fun <T: Any> doSet(preferences: SharedPreferences, key: String, value: T?, code: (Editor, String, T)->Any?) = run {
        if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, "[KV] setting $key := $value", null)
        val editor = preferences.edit()
        if (value == null) editor.remove(key) else code(editor, key, value)
        editor.apply()
    }
}
