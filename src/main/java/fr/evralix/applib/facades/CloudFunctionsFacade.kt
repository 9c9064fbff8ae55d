/*
 * Invokes Firebase HTTPS callable functions and turns their listener-based tasks into coroutine
 * results. call encodes typed parameters with the function's input schema and awaits callAsync. It
 * then decodes the returned data with the function's output converter and logs how long the round
 * trip took. callAsync completes a CompletableDeferred from the task's completion listener,
 * mapping cancellation, network and authentication failures to distinct exceptions.
 */
package fr.evralix.applib.facades

import com.google.firebase.FirebaseNetworkException
import com.google.firebase.functions.FirebaseFunctions
import com.google.firebase.functions.FirebaseFunctionsException
import fr.evralix.app.KwitAppAnalytics
import fr.evralix.stdlib.LoggingLevel
import fr.evralix.stdlib.NetworkException
import fr.evralix.stdlib.firebase.CloudFunction
import fr.evralix.stdlib.firebase.FirObj
import fr.evralix.stdlib.firebase.FirSchema
import fr.evralix.stdlib.logger
import fr.evralix.stdlib.platform
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.completeWith

class CloudFunctionsFacade(private val fir: FirebaseFunctions) {

	/**
	 * Returns null when the function sent back no data. Any failure put into the deferred by
	 * callAsync is rethrown by await, and the finally block logs the duration whether the call
	 * succeeds or throws.
	 */
	suspend fun <I : FirSchema, O> call(cf: CloudFunction<I, O>, params: FirObj<out I>): O? {
		val s = "[#CF] Calling cloud function ${cf.name} with params $params"
		logger.log(LoggingLevel.DEBUG, "Starting $s")
		val instant = platform.now()

		return try {
			@Suppress("UNCHECKED_CAST")
			callAsync(cf.name, FirSchema.obj<I>()(params as FirObj<I>)).await()?.let { cf.out.invokeReverse(it) }
		} finally {
			val end = platform.now()
			logger.log(LoggingLevel.DEBUG, "Finished $s. Took ${end - instant}ms")
		}
	}

	/**
	 * The returned deferred is completed only from the completion listener, so awaiting it
	 * suspends until Firebase reports an outcome.
	 */
	fun callAsync(name: String, data: Any?): Deferred<Any?> {
		val task = CompletableDeferred<Any?>()

		if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, "[#CF] Calling cloud function $name with params $data", null)
		val instant = System.currentTimeMillis()

		fir.getHttpsCallable(name).call(data).addOnCompleteListener { t ->
			val ex = t.exception
			// Order matters: a cancelled task is checked before its exception, and the
			// unauthenticated case is matched before the generic ex != null branch so that it also
			// reaches analytics. A successful task with no result yields success(null).
			val r = when {
				t.isCanceled -> Result.failure(CancellationException())
				ex is FirebaseNetworkException -> Result.failure(NetworkException(cause = ex))
				ex is FirebaseFunctionsException && ex.code == FirebaseFunctionsException.Code.UNAUTHENTICATED -> {
					KwitAppAnalytics.instanceOrNull?.logUnauthenticatedCloudFunction(name)
					Result.failure(ex)
				}
				ex != null -> Result.failure(ex)
				else -> Result.success(t.result?.data)
			}

			if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, "[#CF] Result of $name: $r. It took ${System.currentTimeMillis() - instant}ms", null)
			task.completeWith(r)
		}
		return task
	}
}
