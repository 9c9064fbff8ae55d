/*
 * Shared helpers for comparing nullable values, inserting into sorted immutable lists, closing
 * resources, retrying with growing delays, and swallowing or logging thrown errors. Most stand
 * alone. insertSorted relies on inserted, and the retry loop uses min to cap its delay. Several
 * helpers return their argument unchanged and serve only to mark call sites.
 */
package fr.evralix.stdlib

import fr.evralix.stdlib.extensions.delay

fun <K, V> cached(f: (K) -> V): (K) -> V = CachedFunction<K, V>(f = f)::get

/**
 * A null y yields x, and on a tie y is returned, e.g. max(3, null) is 3 and max(3, 5) is 5.
 */
fun <T : Comparable<T>> max(x: T, y: T?): T = if (y != null && x <= y) y else x
fun <T : Comparable<T>> min(x: T, y: T?): T = if (y != null && x >= y) y else x

val <T> Lazy<T>.valueOrNull get() = if (!isInitialized()) null else value

inline fun <T> T?.isNotNullAnd(pred: (T) -> Boolean): Boolean = this != null && pred(this)

inline fun <T> T.named(f: (T) -> String): Named<T> = Named(f(this), this)

/**
 * Nulls sort before every non-null value, and two nulls compare equal.
 */
inline fun <T> Comparator<T>.compareNullables(o1: T?, o2: T?) = when {
    o1 == null && o2 == null -> 0
    o1 == null -> -1
    o2 == null -> 1
    else -> compare(o1, o2)
}

inline fun <T : Comparable<T>> T?.compareToNullable(o: T?) = when {
    this == null && o == null -> 0
    this == null -> -1
    o == null -> 1
    else -> compareTo(o)
}

inline fun <T : Comparable<T>, U : Comparable<U>> ClosedRange<T>.mapBoundaries(f: (T) -> U) = f(start)..f(endInclusive)

/**
 * The list must already be sorted by f. On a miss, binarySearchBy returns -(slot)-1, e.g.
 * inserting 4 into [1, 3, 5] gives -3, so idx is 2 and the result is [1, 3, 4, 5]. On a hit, the
 * value goes at the found index.
 */
inline fun <T, U : Comparable<U>> List<T>.insertSorted(value: T, crossinline f: (T) -> U): List<T> {
    val key = f(value)
    var idx = binarySearchBy(key, selector = f)
    if (idx < 0) idx = -idx - 1
    return inserted(idx, value)
}

/**
 * Builds a new list one element longer, with every element from idx onward shifted right by one.
 */
fun <T> List<T>.inserted(idx: Int, value: T): List<T> = List(size + 1) { i -> when {
    i < idx -> get(i)
    i == idx -> value
    else -> get(i - 1)
}}

inline val ClosedRange<Double>.middle: Double get() = (start + endInclusive) / 2.0

inline fun <T> constant(value: T): () -> T = { value }
inline fun <T> constant1(value: T): (Any?) -> T = { _ -> value }
inline fun <T> constant2(value: T): (Any?, Any?) -> T = { _, _ -> value }

fun <E : Enum<E>> String.toEnumOrNull(values: Array<E>): E? = values.find { v -> v.name == this }
fun <E : Enum<E>> String.toEnumOrNull(values: List<E>): E? = values.find { v -> v.name == this }

inline val CreatedOn?.sibCategory get() = when (this) {
    null -> 3
    CreatedOn.web -> 3
    CreatedOn.ios -> 1
    CreatedOn.android -> 2
}

inline fun isEmailBasicallyValid(email: String): Boolean {
    val atIdx = email.indexOf('@')
    if (atIdx < 0) return false
    if (atIdx > email.length - 3) return false
    return email.indexOf('.', atIdx) >= 0
}

inline fun <T: Closeable, R> T.using(f: (T) -> R): R {
	var thrown = false
	try {
		return f(this)
	} catch (e: Throwable) {
		thrown = true
		throw e
	} finally {
		// Close failures are swallowed only when f threw, so they never replace f's exception.
		try {
			close()
		} catch (e: Throwable) {
			if (!thrown) throw e
		}
	}
}

/**
 * Only Exception triggers a retry, so other Throwables escape at once. Each delay grows by factor
 * up to max, e.g. 100ms, 150ms, 225ms, capped by default at twenty times initial.
 */
suspend inline fun <T> retryWithExponentialBackoff(initial: Duration, task: String = "task", max: Duration = initial.copy(initial.count * 20), logger: Logger? = fr.evralix.stdlib.logger, factor: Float = 1.5f, f: () -> T): T {
	var current = initial
	val start = Instant.nowEpoch()
	while (true) {
		try {
			val r = f()
			val end = Instant.nowEpoch()
			if (logger != null && logger.isDebugEnabled) {
				logger.log(LoggingLevel.DEBUG, "Finished task '$task' successfully (${end - start}ms)", null)
			}
			return r
		} catch (e: Exception) {
			if (logger != null && logger.isDebugEnabled) {
				logger.log(LoggingLevel.DEBUG, "Retryable '$task' failed, retrying in $current", e)
			}
			delay(current)
			current = min(max, current * factor)
		}
	}
}

/**
 * Calls f on each adjacent pair, so [a, b, c] gives (a, b) then (b, c). With fewer than two
 * elements, f is never called.
 */
inline fun <T> Iterable<T>.forEachPair(f: (T, T) -> Unit) {
	val iter = iterator()
	if (!iter.hasNext()) return
	var last = iter.next()
	while (iter.hasNext()) {
		val cur = iter.next()
		f(last, cur)
		last = cur
	}
}

inline fun <T> nullIfThrows(f: () -> T?): T? {
	return try {
		f()
	} catch (e: Throwable) {
		null
	}
}
/**
 * Logs through the library-wide logger, using the exception message, or an empty string, when
 * message returns null.
 */
inline fun <T> nullAndLogIfThrows(crossinline message: () -> String? = { null }, level: LoggingLevel = LoggingLevel.ERROR, f: () -> T?): T? {
	return try {
		f()
	} catch (e: Throwable) {
		logger.log(level, message() ?: e.message.orEmpty(), e)
		null
	}
}
inline fun <T: IntEnum> List<T>.findOrNull(rawValue: Int): T? = firstOrNull { v -> v.rawValue == rawValue }

val Long.instant get() = java.time.Instant.ofEpochMilli(this)

/**
 * Adds half the span to start instead of halving start + end, which keeps the sum from
 * overflowing; 1..4 gives 2.
 */
inline val LongRange.midpoint get() = start + (endInclusive - start) / 2
inline fun <reified T: Enum<T>> List<T>.parseOrNull(rawValue: String?) = firstOrNull { v -> v.name == rawValue }

inline fun Any?.ignore() { }

@Deprecated("Remove before pushing to production")
inline fun <T> T.noProd(): T = this
inline fun <T> returnFirst(): (T, Any?) -> T = { c, _ -> c }

@Deprecated("Do not forget to find out the real value !")
inline fun <T> todo(value: T): T = value
/** [todo] in the call form on the value, e.g. `true.todo()`. */
@Deprecated("Do not forget to find out the real value !")
@JvmName("todoOf") inline fun <T> T.todo(): T = this

@Suppress("UNCHECKED_CAST")
inline fun <T> Any?.unsafeCast(): T = this as T
inline fun <T> T.unsafeCastNonNull(): T = this
