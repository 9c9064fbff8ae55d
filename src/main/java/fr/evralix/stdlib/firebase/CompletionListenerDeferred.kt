/*
 * Bridges the database's callback-style completion listener to a coroutine Deferred. A listener is
 * created and handed to a caller-supplied function, and its Deferred completes when onComplete
 * fires. Errors are logged through logErrorIfAuth and surface as a DatabaseException.
 */
package fr.evralix.stdlib.firebase

import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred

class CompletionListenerDeferred(private val context: () -> String) : DatabaseReference.CompletionListener {
    @JvmField
    val deferred = CompletableDeferred<Unit>()

    override fun onComplete(error: DatabaseError?, ref: DatabaseReference) {
        if (error != null) {
            // context() runs only on this error path, so building the message costs nothing on
            // success.
            logErrorIfAuth(error, context())
            deferred.completeExceptionally(DatabaseException(error))
        } else {
            deferred.complete(Unit)
        }
    }

    companion object {
        fun listenForCompletionAsync(context: () -> String, f: (DatabaseReference.CompletionListener) -> Unit): Deferred<Unit> {
            val l = CompletionListenerDeferred(context)
            // f must pass l to a database call; if it never does, the returned Deferred never
            // completes.
            f(l)
            return l.deferred
        }
    }
}
