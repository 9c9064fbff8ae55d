/*
 * Gives each app session one fixed set of Firebase Remote Config values, taken from a local JSON
 * cache file or from a network fetch depending on how long ago the last fetch happened.
 * valuesForCurrentSessionAsync checks the age of the last fetch, reads the cache and decides
 * whether to wait on downloadJob. downloadJob fetches with retries, activates the values and
 * rewrites the cache in the background. start registers an update listener that deletes the cache
 * and then begins the session load; both jobs are lazy, so nothing runs until started or awaited.
 */
package fr.evralix.applib.facades

import com.google.firebase.remoteconfig.ConfigUpdate
import com.google.firebase.remoteconfig.ConfigUpdateListener
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigException
import fr.evralix.app.KwitAppAnalytics
import fr.evralix.stdlib.Duration
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.days
import fr.evralix.stdlib.debug
import fr.evralix.stdlib.error
import fr.evralix.stdlib.extensions.delay
import fr.evralix.stdlib.extensions.launchIO
import fr.evralix.stdlib.extensions.lazyIOAsync
import fr.evralix.stdlib.jvm.ensureParent
import fr.evralix.stdlib.logger
import fr.evralix.stdlib.min
import fr.evralix.stdlib.platform
import fr.evralix.stdlib.seconds
import fr.evralix.stdlib.threadLocalRandom
import fr.evralix.stdlib.years
import java.io.File
import java.io.IOException
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withTimeout




/** To observe for values changes, you need to call [start] and then obtain a [RemoteConfigValues] from [valuesForCurrentSessionAsync] */
class RemoteConfigFacade(
   private val cacheFile: File,
   /** If the local cache is older than that, try to download fresh values before falling back to the local copy. */
   private val validity: Duration = 1.days,
   private val fetchInterval: Duration = 1.seconds
) {
    private val fir: FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()

    private val downloadJob = lazyIOAsync {
        // Retry fetching with a growing delay until it succeeds
        val taskDisplayName = "[#REMCONF] Fetch remote config"
        val maxDelay = 1.years
        var retryDelay: Duration = 5.seconds
        val startEpoch = Instant.nowEpoch()
        while (true) {
            try {
                // fetchInterval is passed as the minimum fetch interval in seconds, so Firebase
                // may answer from its own cache if its last fetch is younger than that.
                fir.fetch(fetchInterval.asSeconds).await()
                logger.debug { "[#REMCONF] Fetch remote configs done" }
                val elapsed = Instant.nowEpoch() - startEpoch
                logger.debug { "Finished task '$taskDisplayName' successfully (${elapsed}ms)" }
                break
            } catch (e: Exception) {
                logger.debug(e) { "Retryable '$taskDisplayName' failed, retrying in $retryDelay" }
                delay(retryDelay)
                // The delay grows by half on each failure, 5s, 7.5s, 11.25s and so on, capped at
                // one year; the loop only ends on success.
                retryDelay = min(maxDelay, retryDelay * 1.5f)
            }
        }
        fir.activate().await()
        // Only values whose source is remote are kept, so defaults and static values reach neither
        // the session values nor the cache file.
        val values = fir.all.filterValues { it.source == FirebaseRemoteConfig.VALUE_SOURCE_REMOTE }.mapValues { it.value.asString() }
        launchIO { // Save the cache file in the background
            logger.debug { "[#REMCONF] Saving the cache file" }
            try {
                // Write to a temporary file first, then rename it over the cache file
                val tmpFile = File(cacheFile.parentFile, cacheFile.name + ".tmp." + threadLocalRandom.nextLong(0L, Long.MAX_VALUE))
                tmpFile.delete()
                cacheFile.parentFile?.mkdirs()
                try {
                    tmpFile.ensureParent().writeText(platform.json(values))
                } catch (e: Exception) {
                    tmpFile.delete()
                    throw e
                }
                cacheFile.delete()
                if (!tmpFile.renameTo(cacheFile)) throw IOException("Failed to rename $tmpFile to $cacheFile")
            } catch (e: Exception) { assertionFailed(e, "[#REMCONF] Failed to save the remote config cache file $cacheFile with content $values") }
        }
        logger.debug { "[#REMCONF] Remote configs activated: $values" }
        RemoteConfigValues(values)
    }

    val valuesForCurrentSessionAsync = lazyIOAsync {
        // The span runs from the last recorded fetch to now; a negative fetchTimeMillis means no
        // fetch has been recorded, which gives null and skips the cache.
        val cacheInfo = fir.info.fetchTimeMillis.takeIf { it >= 0 }?.let { Instant(it)..Instant.now() }
        // A missing or unparsable cache file also yields null, which sends the session into the
        // waiting download branch below.
        val cachedValues = if (cacheInfo == null) null else try {
            logger.debug { "[#REMCONF] Loading local copy from file $cacheFile" }
            RemoteConfigValues(platform.parseJson<Map<String, String>>(cacheFile.readBytes()))
        } catch (e: Exception) {
            logger.debug(e) { "[#REMCONF] Failed to load local copy from cache file $cacheFile" }
            null
        }
        // With the defaults (validity 1 day, fetchInterval 1 second), a cache 10 hours old is used
        // while a background download starts; one 2 days old waits up to 7 seconds for fresh
        // values.
        val values = when {
            cacheInfo == null || cachedValues == null -> {
                logger.debug { "[#REMCONF] No data yet, downloading remote configs" }
                downloadJob.await()
            }
            cacheInfo.duration <= validity -> {
                if (cacheInfo.duration > fetchInterval) {
                    logger.debug { "[#REMCONF] Local copy is getting old. We'll use the local copy for this session, but download it in the background later" }
                    // start does not wait; the download only refreshes Firebase's active values
                    // and the cache file, so this session keeps the cached values.
                    downloadJob.start()
                    cachedValues
                } else {
                    logger.debug { "[#REMCONF] Local copy is fresh enought, we'll use it for the session" }
                    cachedValues
                }
            }
            else -> {
                logger.debug { "[#REMCONF] Local copy is outdated. We will try to refresh it." }
                try {
                    // The timeout cancels only this wait, not the download, which keeps running
                    // and later rewrites the cache for the next session.
                    withTimeout(7.seconds.asMillis) { downloadJob.await() }
                } catch (e: TimeoutCancellationException) {
                    null
                } ?.also {
                    logger.debug { "[#REMCONF] Downloaded remote configs quickly enough and thus using them." }
                } ?: run {
                    logger.debug { "[#REMCONF] Refreshing takes too long. We'll continue refreshing in the background, and use the local copy in this session." }
                    cachedValues
                }
            }
        }
        logger.debug { "[#REMCONF] Remote configs for this session: ${values.values}" }
        values
    }

    fun clearCache() {
        // The next session load then finds no cache values and waits for a download.
        cacheFile.delete()
    }

    /** Listens for config updates and starts loading the [RemoteConfigValues]
     * to be used and constant during this session.*/
    fun start() {
        fir.addOnConfigUpdateListener(object : ConfigUpdateListener {
            override fun onUpdate(configUpdate: ConfigUpdate) {
                logger.debug { "[#REMCONF] Received config updates for keys ${configUpdate.updatedKeys}" }
                // Deleting the cache forces the next session to download; the values already given
                // to this session stay unchanged.
                clearCache()
            }
            override fun onError(error: FirebaseRemoteConfigException) {
                logger.error(error) { "[#REMCONF] Error in ConfigUpdateListener" }
                KwitAppAnalytics.instance.logRemoteConfigFetchingError(error)
            }
        })
        // The listener is registered before the load starts, so updates arriving during the first
        // load also clear the cache.
        valuesForCurrentSessionAsync.start()
    }
}
