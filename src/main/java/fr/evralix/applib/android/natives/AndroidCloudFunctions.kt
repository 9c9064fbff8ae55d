/*
 * Calls a Firebase HTTPS callable by name and returns a Deferred. The Deferred completes when the
 * Firebase task's completion listener runs. Cancellation and network errors are mapped to this
 * library's exception types, and each call's result and duration are logged.
 */
package fr.evralix.applib.android.natives

import com.google.firebase.FirebaseNetworkException
import com.google.firebase.functions.FirebaseFunctions
import fr.evralix.applib.natives.CloudFunctionsNative
import fr.evralix.stdlib.LoggingLevel
import fr.evralix.stdlib.NetworkException
import fr.evralix.stdlib.logger
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.completeWith
import java.util.concurrent.CancellationException

class AndroidCloudFunctions(private val fir: FirebaseFunctions): CloudFunctionsNative {
    override fun callAsync(name: String, data: Any?): Deferred<Any?> = CompletableDeferred<Any?>().apply {
        if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, "[#CF] Calling cloud function $name with params $data", null)
        // Start time, used for the duration logged on completion.
        val t0 = System.currentTimeMillis()
        fir.getHttpsCallable(name).call(data).addOnCompleteListener {
            val error = it.exception
            // Cancellation is checked first, and network errors become NetworkException before the
            // generic failure case; a successful call with no result data completes with null.
            val result: Result<Any?> = when {
                it.isCanceled -> Result.failure(CancellationException())
                error is FirebaseNetworkException -> Result.failure(NetworkException(cause = error))
                error != null -> Result.failure(error)
                else -> Result.success(it.result?.data)
            }
            if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, "[#CF] Result of $name: $result. It took ${System.currentTimeMillis() - t0}ms", null)
            // Completes the Deferred, so awaiting callers get the value or have the failure
            // rethrown.
            completeWith(result)
        }
    }
}
