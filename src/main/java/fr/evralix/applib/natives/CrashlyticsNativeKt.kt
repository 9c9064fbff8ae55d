/*
 * Runs a block and turns any failure except cancellation into a logged, recorded Result.failure;
 * cancellation is rethrown so coroutine cancellation keeps propagating.
 */
@file:JvmName("CrashlyticsNativeKt")

package fr.evralix.applib.natives

import fr.evralix.stdlib.LoggingLevel
import fr.evralix.stdlib.logger
import java.util.concurrent.CancellationException

inline fun <R: Any> CrashlyticsNative.catching(message: String = "", f: () -> R): Result<R> {
	return try {
		Result.success(f())
	} catch (t: Throwable) {
		if (t is CancellationException) throw t
		if (logger.isErrorEnabled) logger.log(LoggingLevel.ERROR, message, t)
		recordException(t)
		Result.failure(t)
	}
}
