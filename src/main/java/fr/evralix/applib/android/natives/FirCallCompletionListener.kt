/*
 * Converts a finished Firebase callable task into the coroutine continuation's result, mapping
 * cancellation, network errors, other exceptions and non-map payloads onto failures.
 */
package fr.evralix.applib.android.natives

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseNetworkException
import com.google.firebase.functions.HttpsCallableResult

import fr.evralix.stdlib.NetworkException

import java.util.concurrent.CancellationException

import kotlinx.coroutines.CancellableContinuation

@Suppress("UNCHECKED_CAST")
internal class FirCallCompletionListener(
    private val cont: CancellableContinuation<Map<String, Any?>>,
    private val name: String
) : OnCompleteListener<HttpsCallableResult> {
    override fun onComplete(task: Task<HttpsCallableResult>) {
        val exception = task.exception
        cont.resumeWith(when {
            // Cancellation is checked first; this exception type is the one kotlinx.coroutines
            // treats as cancellation on the JVM.
            task.isCanceled -> Result.failure(CancellationException())
            // Firebase network failures are rewrapped as NetworkException with the original as
            // cause, while any other exception passes through unchanged.
            exception is FirebaseNetworkException -> Result.failure(NetworkException(cause = exception))
            exception != null -> Result.failure(exception)
            else -> {
                // Only a map payload succeeds: a function returning a list fails naming its class,
                // and a missing result or data reports null.
                val data = task.result?.data
                if (data is Map<*, *>)
                    Result.success(data as Map<String, Any?>)
                else
                    Result.failure(ClassCastException("Invalid FIR function return type for $name: ${data?.javaClass}"))
            }
        })
    }
}
