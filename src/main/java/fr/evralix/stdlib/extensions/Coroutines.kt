/*
 * Coroutine helpers on kotlinx.coroutines: scope factories for the platform IO dispatcher and
 * Dispatchers.Main that carry a shared handler logging uncaught failures, plus launch and async
 * wrappers over those scopes. ioScope and mainScope build a new scope on every call, so coroutines
 * started through the wrappers have no common parent and are not cancelled together or by the
 * caller. The "Safely" variants catch exceptions inside the block, logging cancellations at debug
 * level and other failures at error level. Smaller helpers adapt Duration and Instant to delay,
 * bridge callbacks and Result values, and collect flows.
 */
package fr.evralix.stdlib.extensions

import fr.evralix.stdlib.Duration
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.LoggingLevel
import fr.evralix.stdlib.platform
import fr.evralix.stdlib.logger
import kotlin.Pair
import kotlin.Result
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import java.util.LinkedHashMap
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.first

/**
 * Attached to every scope from ioScope and mainScope, so failures escaping launch-style coroutines
 * there are logged instead of reaching the default handler; it logs only when the error level is
 * enabled.
 */
private val loggingCoroutineExceptionHandler: CoroutineExceptionHandler = object : CoroutineExceptionHandler, AbstractCoroutineContextElement(CoroutineExceptionHandler) {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        if (logger.isErrorEnabled) {
            logger.log(LoggingLevel.ERROR, "Uncaught exception in context $context", exception)
        }
    }
}


/**
 * runCatching turns a thrown exception into a failed Result, so the continuation resumes with that
 * exception rather than the caller seeing it thrown.
 */
fun <T> Continuation<T>.resumeWith(block: () -> T) = resumeWith(runCatching(block))

/**
 * Timeouts and job cancellations in kotlinx.coroutines on the JVM extend this class, so both count
 * as cancellation here.
 */
fun Throwable.isJobCancellation(): Boolean = this is CancellationException
/** [isJobCancellation] read as a property. */
val Throwable.isJobCancellation: Boolean @JvmName("isJobCancellationProperty") get() = isJobCancellation()

suspend fun delay(duration: Duration) = delay(duration.asMillis)

/**
 * A past instant gives a negative delay, which returns at once; with epochMs 1500 and now 1000 it
 * waits 500 ms.
 */
suspend fun delayUntil(instant: Instant) = delay(instant.epochMs - Instant.nowEpoch())

/**
 * f runs before awaiting, so it may call the callback immediately or keep it for later; the value
 * given to finishWith is the result.
 */
suspend fun <T> awaitingFinish(f: (finish: (T) -> Unit) -> Unit): T = Finisher<T>().also { f(it::finishWith) }.awaitFinish()

fun Finisher<Unit>.finish() = finishWith(Unit)

/**
 * Only the wait is bounded: on timeout the Deferred itself keeps running, and a failure of the
 * Deferred is rethrown, not passed to onTimeout. With maxWait 2 s and a 5 s task, onTimeout's
 * value (null by default) is returned.
 */
suspend fun <T> Deferred<T>.awaitBounded(maxWait: Duration, onTimeout: () -> T? = { null }): T? = try {
    withTimeout(maxWait.asMillis) { this@awaitBounded.await() }
} catch (e: TimeoutCancellationException) {
    onTimeout()
}

/**
 * Throws NullPointerException for a scope whose context has no Job.
 */
val CoroutineScope.currentJob get() = coroutineContext[Job]!!

/**
 * On a duplicate key the later value wins, but the key keeps the position of its first insertion.
 */
suspend fun <K, V> Flow<Pair<K, V>>.toMap(): Map<K, V> {
    val result = LinkedHashMap<K, V>()
    collect { (k, v) -> result.put(k, v) }
    return result
}

/**
 * join on this Job returns at once, useful where a Job is required but nothing is pending.
 */
fun completeJob(): Job = Job().also { it.complete() }

/**
 * Allows to execute a block, that will complete a Deferred that is returned later by this method.
 **/
fun <T> defer(f: (CompletableDeferred<T>) -> Unit): Deferred<T> = CompletableDeferred<T>().also(f)


/**
 * The default context replaces the scope's dispatcher with Main; only Exception is caught, so
 * Errors still reach the scope's handler, and a caught cancellation ends the coroutine normally.
 */
fun CoroutineScope.launchSafely(
    context: CoroutineContext = Dispatchers.Main,
    block: suspend CoroutineScope.() -> Unit
) = launch(context) {
    try {
        block()
    } catch (e: Exception) {
        if (e.isJobCancellation()) {
            // This is a normal situation
            if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, "Job cancelled", e)
        } else {
            if (logger.isErrorEnabled) logger.log(LoggingLevel.ERROR, "launchSafely failed", e)
        }
    }
}

/**
 * Lazy start on a fresh scope: nothing runs until the caller awaits or starts the Deferred.
 */
fun <T> lazyIOAsync(
    block: suspend CoroutineScope.() -> T
): Deferred<T>  = ioScope().async(start = CoroutineStart.LAZY, block = block)

/**
 * With LAZY start the block does not run until join or start is called.
 */
fun lazyIOLaunch(
    block: suspend CoroutineScope.() -> Unit
): Job = ioScope().launch(start = CoroutineStart.LAZY, block = block)

fun launchIO(
    block: suspend CoroutineScope.() -> Unit
): Job = ioScope().launch(block = block)

/**
 * A failure stays inside the Deferred until await; the logging handler does not see it.
 */
fun <T> asyncIO(
    block: suspend CoroutineScope.() -> T
): Deferred<T> = ioScope().async(block = block)

fun launchIOSafely(
    block: suspend CoroutineScope.() -> Unit
): Job = ioScope().launch {
    try {
        block()
    } catch (e: Exception) {
        if (e.isJobCancellation()) {
            // This is a normal situation
            if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, "Job cancelled", e)
        } else {
            if (logger.isErrorEnabled) logger.log(LoggingLevel.ERROR, "launchSafely failed", e)
        }
    }
}

fun <T> lazyMainAsync(
    block: suspend CoroutineScope.() -> T
): Deferred<T>  = mainScope().async(start = CoroutineStart.LAZY, block = block)

fun launchMain(
    block: suspend CoroutineScope.() -> Unit
): Job = mainScope().launch(block = block)

fun <T> asyncMain(
    block: suspend CoroutineScope.() -> T
): Deferred<T> = mainScope().async(block = block)

/**
 * The scope is already on Main, so the explicit dispatcher changes nothing.
 */
fun launchMainSafely(
    block: suspend CoroutineScope.() -> Unit
): Job = mainScope().launch(Dispatchers.Main) {
    try {
        block()
    } catch (e: Exception) {
        if (e.isJobCancellation()) {
            // This is a normal situation
            if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, "Job cancelled", e)
        } else {
            if (logger.isErrorEnabled) logger.log(LoggingLevel.ERROR, "launchSafely failed", e)
        }
    }
}

/** The block will be executed on the [Dispatchers.Main] thread. */
fun <T> CoroutineScope.asyncMain(block: suspend CoroutineScope.() -> T): Deferred<T> =
    async(context = Dispatchers.Main, block = block)

/** The block will be executed on the [Dispatchers.Main] thread. */
fun CoroutineScope.launchMain(block: suspend CoroutineScope.() -> Unit): Job =
    launch(context = Dispatchers.Main, block = block)

/**
 * A getter, so platform.ioDispatcher is read again on every access.
 */
val ioContext get() = platform.ioDispatcher + loggingCoroutineExceptionHandler
/**
 * A new [CoroutineScope] on the platform IO dispatcher, logging uncaught exceptions.
 */
fun ioScope(): CoroutineScope = CoroutineScope(ioContext)

/**
 * A new [CoroutineScope] on [Dispatchers.Main], logging uncaught exceptions.
 */
fun mainScope() = CoroutineScope(Dispatchers.Main + loggingCoroutineExceptionHandler)

/** The value, or the exception of a failure. */
fun <T> Result<T>.getValueOrException(): Any? = getOrElse { it }

/** Creates a Result from a throwable and a value.
 * The result will only be a failure with a not-null throwable */
fun <T> Result.Companion.of(throwable: Throwable?, value: () -> T): Result<T> =
    if (throwable != null) failure(throwable) else success(value())

/**
 * When both throwable and value are null, value!! throws NullPointerException instead of building
 * a Result.
 */
fun <T> Result.Companion.of(throwable: Throwable?, value: T?): Result<T & Any> =
    if (throwable != null) failure(throwable) else success(value!!)

/**
 * Waits until a non-null item arrives; a SharedFlow never completes, so with no such item this
 * suspends until cancelled.
 */
suspend fun <T> SharedFlow<T>.firstNonNull() = this.first { it != null }!!
/**
 * If the flow completes without a non-null item, first throws NoSuchElementException.
 */
suspend fun <T> Flow<T>.firstNonNull() = this.first { it != null }!!
