/*
 * Turns a single-value read of the wrapped Firebase Query into a suspend call: readOnce registers
 * a one-shot listener, then resumes the coroutine with the snapshot value or with the database
 * error as an exception.
 */
package fr.evralix.stdlib.jvm.firebase

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.Query
import com.google.firebase.database.ValueEventListener

import fr.evralix.stdlib.Logger
import fr.evralix.stdlib.LoggingLevel
import fr.evralix.stdlib.fir.FirebaseDB
import fr.evralix.stdlib.structures.Wrapper

import kotlin.coroutines.resumeWithException

import kotlinx.coroutines.suspendCancellableCoroutine

open class JvmQuery(query: Query) : Wrapper<Query>(query), FirebaseDB.Query {
    override suspend fun readOnce(): Any? = suspendCancellableCoroutine { cont ->
        val listener = object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                val firLogger: Logger = FirebaseDB.firLogger
                // Checking the level first avoids building the message string when debug output is
                // off.
                if (firLogger.isDebugEnabled) {
                    firLogger.log(LoggingLevel.DEBUG, "FIR read ${this@JvmQuery} = ${snapshot.value}", null)
                }
                // The snapshot value is null when no data exists at the location.
                cont.resumeWith(Result.success(snapshot.value))
            }

            override fun onCancelled(error: DatabaseError) {
                cont.resumeWithException(error.toException())
            }
        }
        value.addListenerForSingleValueEvent(listener)
        // Cancelling the waiting coroutine detaches the listener so it no longer stays registered
        // on the query.
        cont.invokeOnCancellation { value.removeEventListener(listener) }
    }
}
