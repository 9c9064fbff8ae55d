/*
 * Bridges a Play services Task into a coroutine: await suspends until the task's completion
 * listener fires, then resumes with the result or throws.
 */
package fr.evralix.applib.android

import com.google.android.gms.tasks.Task
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

@Suppress("DeferredIsResult")
suspend fun <T> Task<T>.await() = suspendCoroutine { continuation ->
    addOnCompleteListener {
        val throwable = it.exception
        when {
            throwable != null -> continuation.resumeWithException(throwable)
            // Checked after the exception, so a reported exception takes priority; an unsuccessful
            // task with no exception throws GoogleTaskUnsuccessful.
            !it.isSuccessful -> continuation.resumeWithException(GoogleTaskUnsuccessful())
            else -> continuation.resume(it.result)
        }
    }
}
