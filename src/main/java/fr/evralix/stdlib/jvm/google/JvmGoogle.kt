/*
 * Bridges ApiFuture to coroutines, either by suspending in await or by completing a
 * CompletableDeferred from a listener; both read the finished future through getResultBlocking.
 */
package fr.evralix.stdlib.jvm.google

import com.google.api.core.ApiFuture
import fr.evralix.stdlib.constant1
import fr.evralix.stdlib.identity
import fr.evralix.stdlib.jvm.forkJoinPoolCommon
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import java.util.concurrent.ForkJoinPool
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.completeWith
import kotlinx.coroutines.suspendCancellableCoroutine

suspend fun <V> ApiFuture<V>.await(): V = suspendCancellableCoroutine { cont ->
    addListener({ cont.resumeWith(getResultBlocking()) }, ForkJoinPool.commonPool())
    // Cancelling the awaiting coroutine also cancels the future, with interruption allowed.
    cont.invokeOnCancellation { cancel(true) }
}

fun <V> ApiFuture<V>.toDeferred(): Deferred<V> = toDeferredResult(identity())
fun ApiFuture<Void>.toDeferredVoid(): Deferred<Unit> = toDeferred(constant1(Unit))
fun <V, W> ApiFuture<V>.toDeferred(f: (V) -> W): Deferred<W> = toDeferredResult { it.map(f) }
/**
 * The returned Deferred is only completed from the future, so cancelling it leaves the future
 * running.
 */
fun <V, W> ApiFuture<V>.toDeferredResult(f: (Result<V>) -> Result<W>): Deferred<W> = CompletableDeferred<W>().also { d ->
    then { d.completeWith(f(it)) }
}
fun <V> ApiFuture<V>.then(f: (Result<V>) -> Unit) {
    addListener({ f(getResultBlocking()) }, forkJoinPoolCommon)
}

/**
 * Listeners run only after completion, so get returns at once; an ExecutionException is unwrapped
 * to its cause when it has one.
 */
fun <V> ApiFuture<V>.getResultBlocking(): Result<V> =
    try { Result.success(get()) }
    catch (e: ExecutionException) { Result.failure(e.cause ?: e) }
    catch (e: CancellationException) { Result.failure(e) }
    catch (e: Throwable) { Result.failure(e) }
