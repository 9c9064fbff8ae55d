/*
 * Adapts Firebase Remote Config to the app's RemoteConfigService, suspending on Firebase tasks
 * through await. Callers set defaults, fetch, then activate before the getters return fetched
 * values instead of defaults.
 */
package fr.evralix.applib.android.services

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import fr.evralix.applib.android.await
import fr.evralix.applib.services.RemoteConfigService
import fr.evralix.stdlib.Duration
import fr.evralix.stdlib.hours

class AndroidRemoteConfigService(private val fetchInterval: Duration = 1.hours): RemoteConfigService {
    private val remoteConfig = FirebaseRemoteConfig.getInstance()

    override suspend fun setDefaults(defaults: Map<String, Any>) { remoteConfig.setDefaultsAsync(defaults).await() }
    /**
     * The interval is passed to Firebase as a minimum in seconds, so a fetch within it may be
     * served from cache.
     */
    override suspend fun fetch() { remoteConfig.fetch(fetchInterval.asSeconds).await() }
    override val hasAlreadyFetchedData get() = remoteConfig.info.fetchTimeMillis >= 0
    /**
     * Resolves to whether Firebase applied newly fetched values.
     */
    override suspend fun activate(): Boolean = remoteConfig.activate().await()

    override fun getBoolean(key: String): Boolean = remoteConfig.getBoolean(key)
    override fun getLong(key: String): Long = remoteConfig.getLong(key)
    override fun getString(key: String): String? = remoteConfig.getString(key)
}
