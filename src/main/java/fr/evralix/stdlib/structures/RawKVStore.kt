/*
 * Contract for a string-keyed store of nullable string, boolean and long values, with
 * String-taking listener callbacks, clearing and a full snapshot as a map.
 */
package fr.evralix.stdlib.structures

interface RawKVStore {
   fun addListener(callback: (String) -> Unit)
   operator fun set(key: String, value: String?)
   operator fun set(key: String, value: Boolean?)
   operator fun set(key: String, value: Long?)
   fun getString(key: String): String?
   fun getBoolean(key: String): Boolean?
   fun getLong(key: String): Long?
   fun clearAll()
   fun getAll(): Map<String, Any?>
}
