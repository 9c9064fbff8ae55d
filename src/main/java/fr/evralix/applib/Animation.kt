/*
 * Defines a pausable, cancellable animation backed by a coroutine Job, with join and
 * cancel-and-join helpers built on that job.
 */
package fr.evralix.applib

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin

interface Animation {
    fun pause()
    fun resume()
    fun cancel()
    suspend fun join() {
        job.join()
        // A job cancelled elsewhere still gets the animation's own cancel() once the join returns.
        if (job.isCancelled) cancel()
    }
    suspend fun cancelAndJoin() {
        // runCatching swallows every failure here except CancellationException.
        runCatching { job.cancelAndJoin() }.onFailure { if (it is CancellationException) throw it }
    }
    val job: Job
}
