/*
 * Typed key lookups over remotely fetched config, all nullable.
 */
package fr.evralix.applib.services

interface RemoteConfigService {
    suspend fun setDefaults(defaults: Map<String, Any>)
    suspend fun fetch()
    suspend fun activate(): Boolean
    /** True once data has been fetched at least once. */
    val hasAlreadyFetchedData: Boolean
    fun getBoolean(key: String): Boolean?
    fun getLong(key: String): Long?
    fun getInt(key: String): Int? = getLong(key)?.takeIf { it in Int.MIN_VALUE..Int.MAX_VALUE }?.toInt()
    fun getString(key: String): String?
}
