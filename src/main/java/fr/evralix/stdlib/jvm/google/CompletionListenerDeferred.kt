/*
 * Turns a Firebase database completion callback into a Deferred that can be awaited; the companion
 * helper creates the listener, passes it to the caller's function, and returns its Deferred.
 */
package fr.evralix.stdlib.jvm.google

import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred

class CompletionListenerDeferred: DatabaseReference.CompletionListener {
    companion object {
        /** Passes a completion listener to [f] and returns a Deferred completed when the listener is called. */
        fun listenForCompletionAsync(f: (DatabaseReference.CompletionListener) -> Unit): Deferred<Unit> {
            val x = CompletionListenerDeferred()
            // The Deferred completes only if f hands this listener to a call that later invokes
            // onComplete.
            f(x)
            return x.deferred
        }
    }
    val deferred = CompletableDeferred<Unit>()
    override fun onComplete(error: DatabaseError?, ref: DatabaseReference) {
        if (error != null) {
            // Awaiting the Deferred then rethrows this exception.
            deferred.completeExceptionally(error.toException())
        } else {
            deferred.complete(Unit)
        }
    }
}
