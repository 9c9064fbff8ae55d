/*
 * Starts loading Lottie assets by name and keeps one Deferred per name, so every caller for the
 * same asset awaits the same load.
 */
package fr.evralix.applib.android.views

import android.app.Activity
import com.airbnb.lottie.LottieCompositionFactory
import fr.evralix.stdlib.LoggingLevel
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.logger
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred

class AndroidLottie(private val activity: Activity) {
    /**
     * Read and written only while holding its own lock.
     */
    private val cached = mutableMapOf<String, Deferred<Unit>>()
    fun preloadAsync(key: String): Deferred<Unit> = synchronized(cached) {
        // A repeated key returns the stored Deferred, including one that has already completed
        // exceptionally.
        cached[key]?.let { return it }
        val begin = System.currentTimeMillis()
        CompletableDeferred<Unit>().also { res ->
            LottieCompositionFactory.fromAsset(activity, key).addListener {
                // The log line states the time from the preload call until success.
                if (logger.isDebugEnabled)
                    logger.log(LoggingLevel.DEBUG, "Loaded Lottie asset $key in ${System.currentTimeMillis() - begin}ms", null)
                res.complete(Unit)
            }.addFailureListener {
                // Reports the failure, then fails the Deferred so that awaiting callers receive
                // the same exception.
                assertionFailed(it, "Failed to load lottie asset $key")
                res.completeExceptionally(it)
            }
            // Stored while the lock is still held, so a concurrent call for the same key finds
            // this Deferred instead of starting a second load.
            cached[key] = res
        }
    }
}
