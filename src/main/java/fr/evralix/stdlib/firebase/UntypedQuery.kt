/*
 * Wraps a database query so callers work with snapshot wrappers and plain values instead of SDK
 * listener types. Data is read either once, by awaiting the query's get task in a coroutine, or
 * continuously through value and child listeners. Each listener registration returns a Closeable
 * whose close removes that same native listener, so callers must keep it to stop receiving events.
 * Equality, hashing and text all defer to the wrapped query.
 */
package fr.evralix.stdlib.firebase

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.Query
import com.google.firebase.database.ValueEventListener
import fr.evralix.stdlib.Closeable
import fr.evralix.stdlib.extensions.asyncIO
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.tasks.await

open class UntypedQuery(open val native: Query) {

    /**
     * await suspends until the get task finishes and throws its exception if the read failed; the
     * block then runs against the wrapped snapshot.
     */
    fun <V> readOnceAsync(f: UntypedDataSnapshot.() -> V): Deferred<V> =
            asyncIO { f(UntypedDataSnapshot(native.get().await())) }

    fun onValueChange(newValue: (Any?) -> Unit): Closeable {
        val nativeListener = object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                // The raw snapshot value is passed on, so the callback receives null when nothing
                // is stored at the location.
                newValue(snapshot.value)
            }

            override fun onCancelled(error: DatabaseError) {}
        }
        native.addValueEventListener(nativeListener)
        return object : Closeable {
            override fun close() = native.removeEventListener(nativeListener)
        }
    }
    /**
     * Each native callback wraps the snapshot and calls the matching optional handler; handlers
     * left null are skipped.
     */
    fun addChildEventListener(listener: ChildEventListener<in UntypedDataSnapshot>): Closeable {
        val nativeListener = object : com.google.firebase.database.ChildEventListener {
            override fun onChildAdded(snapshot: DataSnapshot, previousChildName: String?) {
                listener.onChildAdded?.invoke(UntypedDataSnapshot(snapshot), previousChildName)
            }

            override fun onChildChanged(snapshot: DataSnapshot, previousChildName: String?) {
                listener.onChildChanged?.invoke(UntypedDataSnapshot(snapshot), previousChildName)
            }

            override fun onChildRemoved(snapshot: DataSnapshot) {
                listener.onChildRemoved?.invoke(UntypedDataSnapshot(snapshot))
            }

            override fun onChildMoved(snapshot: DataSnapshot, previousChildName: String?) {
                listener.onChildMoved?.invoke(UntypedDataSnapshot(snapshot), previousChildName)
            }

            override fun onCancelled(error: DatabaseError) {
                // A cancellation is first logged through logErrorIfAuth, then handed to the caller
                // as a DatabaseException.
                logErrorIfAuth(error, "Child event listener on ${this@UntypedQuery}")
                listener.onCancelled?.invoke(DatabaseException(error))
            }
        }
        native.addChildEventListener(nativeListener)
        return object : Closeable {
            override fun close() = native.removeEventListener(nativeListener)
        }
    }

    open fun keepSynced(active: Boolean) = native.keepSynced(active)


    /**
     * Two wrappers are equal when they wrap equal native queries, matching hashCode.
     */
    override fun equals(other: Any?) = other is UntypedQuery && native == other.native
    override fun hashCode() = native.hashCode()
    override fun toString() = native.toString()
}
