/*
 * Turns a Firebase callable function into a suspending call. The named HTTPS callable is invoked
 * with the data map, and its completion listener resumes the waiting coroutine once, with either
 * the returned map or a failure. Cancellation, network errors, other errors and non-map results
 * each become a distinct failure.
 */
package fr.evralix.applib.android.services

import com.google.firebase.FirebaseNetworkException
import com.google.firebase.functions.FirebaseFunctions
import fr.evralix.stdlib.NetworkException
import fr.evralix.stdlib.fir.FirFunctions
import kotlinx.coroutines.suspendCancellableCoroutine
import java.util.concurrent.CancellationException

class AndroidFirFunctions(private val fir: FirebaseFunctions): FirFunctions {
    override suspend fun call(name: String, data: Map<String, Any?>): Map<String, Any?> = suspendCancellableCoroutine { cont ->
        fir
            .getHttpsCallable(name)
            .call(data)
            .addOnCompleteListener { task ->
                cont.resumeWith(when {
                    task.isCanceled -> Result.failure(CancellationException())
                    task.exception is FirebaseNetworkException -> Result.failure(NetworkException(cause = task.exception!!))
                    task.exception != null -> Result.failure(task.exception!!)
                    else -> {
                        val result = task.result?.data
                        // Only a map result is accepted. A string result, for example, fails with
                        // a message ending in "class java.lang.String", and a null result fails
                        // with "null".
                        if (result is Map<*, *>) {
                            @Suppress("UNCHECKED_CAST")
                            Result.success(result as Map<String, Any?>)
                        } else Result.failure(ClassCastException("Invalid FIR function return type for ${name}: ${result?.javaClass}"))
                    }
                })
            }
    }
}
