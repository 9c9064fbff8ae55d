/*
 * Runs a block and turns any thrown error into a failed Result after logging it and recording it
 * to Crashlytics. CancellationException is rethrown instead, so coroutine cancellation still
 * propagates.
 */
package fr.evralix.applib.facades

import fr.evralix.stdlib.LoggingLevel
import fr.evralix.stdlib.logger
import java.util.concurrent.CancellationException

inline fun <R> CrashlyticsFacade.catching(message: String = "", f: () -> R): Result<R> =
	try {
		Result.success(f())
	} catch (t: Throwable) {
		if (t is CancellationException) throw t
		if (logger.isErrorEnabled) logger.log(LoggingLevel.ERROR, message, t)
		recordException(t)
		Result.failure(t)
	}
