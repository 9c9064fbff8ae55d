/*
 * Extensions on Logger that build message text only when the matching level is enabled, wrap
 * blocks so their exceptions are logged and then either swallowed or rethrown, and time blocks
 * with platform.now(). The top-level logger property starts as DiscardLogger and is the target of
 * the value-logging helpers and of loggingChanges, so assigning it redirects all of them.
 */
package fr.evralix.stdlib

import java.util.concurrent.CancellationException

var logger: Logger = DiscardLogger
var loggerDefaultMinLevel = LoggingLevel.DEBUG

/**
 * A null level logs nothing, and then text is never evaluated.
 */
inline fun Logger.log(level: LoggingLevel?, exn: Throwable? = null, text: () -> String) {
	if (level != null && isEnabled(level)) log(level, text(), exn)
}
/**
 * Every Throwable from f is swallowed; a CancellationException goes to debug instead of error, and
 * msg is built only if that level is enabled.
 */
inline fun Logger.catching(msg: () -> String = { "" }, f: () -> Unit) {
	try {
		f()
	} catch (e : Throwable) {
		if (e is CancellationException) debug { "Cancelled: ${msg()}" }
		else error(e) { "Error: ${msg()}" }
	}
}
/**
 * The Finished line appears only when f returns normally.
 */
inline fun Logger.runTaskAndCatchErrors(taskName: String, f: () -> Unit) {
	debug { "$taskName: Starting" }
	try {
		f()
		debug { "$taskName: Finished" }
	} catch (e : Throwable) {
		if (e is CancellationException) debug { "Cancelled: $taskName: FAILURE" }
		else error(e) { "Error: $taskName: FAILURE" }
	}
}
/**
 * The exception is logged at error and rethrown unchanged, so the caller still sees the failure.
 */
inline fun <T> Logger.loggingExceptions(msg: (Throwable) -> String = { "Error" }, f: () -> T): T {
	return try {
		f()
	} catch (e: Throwable) {
		error(e) { msg(e) }
		throw e
	}
}
inline fun <T> Logger.assertNoExceptions(f: () -> T): T {
	return try {
		f()
	} catch (e: Throwable) {
		assertionFailed(e)
		throw e
	}
}
/**
 * Unlike assertNoExceptions, the exception is not rethrown, so execution continues after the call.
 */
inline fun Logger.catchAndAssertionFailed(f: () -> Unit) {
	try {
		f()
	} catch (e : Throwable) {
		assertionFailed(e)
	}
}

@Deprecated("Don't forget to remove this log")
inline fun <T> T.nocommit(prefix: String = "", exn: Throwable? = null, test: Boolean = true) = apply { if (test) logger.nocommit(internalLogMessage(prefix, this), exn) }
inline fun <T> T.logDebug(prefix: () -> String = { "" }) = apply { logger.debug { internalLogMessage(prefix(), this) } }
/**
 * convert runs before the debug check, even when debug is disabled, and the receiver rather than
 * the converted value is returned.
 */
inline fun <T> T.logDebug(prefix: String, convert: T.() -> Any? = { this }) = convert().let { this.apply { logger.debug { internalLogMessage(prefix, it) } } }
inline fun <T> T.logError(prefix: () -> String = { "" }) = apply { logger.error { internalLogMessage(prefix(), this) } }
inline fun <T> T.logInfo(prefix: () -> String = { "" }) = apply { logger.info { internalLogMessage(prefix(), this) } }

/**
 * For example, internalLogMessage("x", 5) gives "x: 5"; for an Instant, its zoned date-time is
 * appended in parentheses.
 */
fun internalLogMessage(prefix: String, value: Any?) = "${prefix}: $value${if (value is Instant) " (${value.toZonedDateTime()})" else ""}"

/**
 * A null receiver still runs compute but logs nothing; the finally block logs the elapsed time
 * even when compute throws.
 */
inline fun <T : Any> Logger?.measureTime(description: String, level: LoggingLevel = LoggingLevel.DEBUG, logStart: Boolean = true, compute: () -> T): T {
	if (logStart && this != null) log(level, "Starting $description")
	val start = platform.now()
	return try {
		compute()
	} finally {
		val end = platform.now()
		if (this != null) log(level, "Finished $description. Took ${end - start}ms")
	}
}
/**
 * There is no finally here, so if compute throws, no Finished line is logged.
 */
inline fun <T> Logger.runTask(level: LoggingLevel, taskName: String, compute: () -> T): T {
	log(level, "Starting $taskName")
	val r = compute()
	log(level, "Finished $taskName")
	return r
}
fun <T> GetSet<T>.loggingChanges(name: String = toString()) = GetSet.of({
	try {
		get().also { value ->
			logger.debug { "Done reading $name : '$value'" }
		}
	} catch (e : Throwable) {
		logger.debug(e) { "Failed to read $name" }
		throw e
	}
}, { value: T ->
	try {
		// Each write first calls get(), and set is skipped when the new value equals the current
		// one.
		if (value != get()) {
			logger.debug { "Setting $name to '$value'" }
			set(value)
		}
	} catch (e : Throwable) {
		logger.debug(e) { "Failed to set $name" }
		throw e
	}
})

inline fun Logger.debug(exn: Throwable? = null, f: () -> String) {
	if (isDebugEnabled) log(LoggingLevel.DEBUG, f(), exn)
}

/**
 * result is returned whether or not debug is enabled, so the call can wrap an expression.
 */
inline fun <T> Logger.debugResult(result: T, exn: Throwable? = null, f: () -> String): T {
	if (isDebugEnabled) log(LoggingLevel.DEBUG, f(), exn)
	return result
}

inline fun Logger.info(exn: Throwable? = null, f: () -> String) {
	if (isInfoEnabled) log(LoggingLevel.INFO, f(), exn)
}

inline fun Logger.error(exn: Throwable? = null, f: () -> String) {
	if (isErrorEnabled) log(LoggingLevel.ERROR, f(), exn)
}

/** Logs this value at debug level after [prefix], and returns it. */
fun <T> T.debugLog(prefix: String): T = apply { logger.debug { internalLogMessage(prefix, this) } }

/** Runs [block], logging at debug level its start and how long it took. */
inline fun <T> Logger.profileDebug(message: () -> String, block: () -> T): T {
	// With debug disabled, message is never built and no timing is done.
	if (!isDebugEnabled) return block()
	val text = message()
	log(LoggingLevel.DEBUG, "Starting $text", null)
	val start = platform.now()
	try {
		return block()
	} finally {
		log(LoggingLevel.DEBUG, "Finished $text. Took ${platform.now() - start}ms", null)
	}
}

// The same, with the text already built.
fun Logger.debug(text: String, exn: Throwable? = null) { if (isDebugEnabled) log(LoggingLevel.DEBUG, text, exn) }
fun Logger.info(text: String, exn: Throwable? = null) { if (isInfoEnabled) log(LoggingLevel.INFO, text, exn) }
fun Logger.error(text: String, exn: Throwable? = null) { if (isErrorEnabled) log(LoggingLevel.ERROR, text, exn) }
/**
 * The default t carries the same message, and both are passed to the two-argument assertionFailed.
 */
fun Logger.assertionFailed(message: String, t: Throwable = AssertionError(message)) = assertionFailed(t, message)
fun Logger.assertionFailedAndThrow(message: String, t: Throwable = AssertionError(message)): Nothing = assertionFailedAndThrow(t, message)
