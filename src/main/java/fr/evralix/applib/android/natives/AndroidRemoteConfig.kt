/*
 * Exposes Firebase Remote Config. fetch downloads values subject to a minimum interval, and
 * activate makes the fetched values current. all lists only the active values that came from the
 * server, as strings.
 */
package fr.evralix.applib.android.natives

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import fr.evralix.applib.android.await
import fr.evralix.applib.natives.RemoteConfigNative
import fr.evralix.stdlib.Duration
import fr.evralix.stdlib.Instant

class AndroidRemoteConfig : RemoteConfigNative {
    private val remoteConfig = FirebaseRemoteConfig.getInstance()

    /**
     * A negative fetch time means none is recorded, and it maps to the epoch.
     */
    override val lastSuccessfulFetchTime get() = Instant(remoteConfig.info.fetchTimeMillis.coerceAtLeast(0L))

    /**
     * Default and static values are dropped, so keys with no server value are absent rather than
     * mapped to a default.
     */
    override val all get() = remoteConfig.all.filterValues { it.source == FirebaseRemoteConfig.VALUE_SOURCE_REMOTE } .mapValues { it.value.asString() }

    /**
     * The interval is the minimum cache age in seconds; a fetch sooner than that is served from
     * the cache.
     */
    override suspend fun fetch(fetchInterval: Duration) { remoteConfig.fetch(fetchInterval.asSeconds).await() }

    override suspend fun activate() = remoteConfig.activate().await()
}
