/*
 * Lets callers start loading a Lottie animation by key and await its completion through a
 * Deferred.
 */
package fr.evralix.applib.natives

import kotlinx.coroutines.Deferred

interface LottieNative {
    fun preloadAsync(key: String): Deferred<Unit>
}
