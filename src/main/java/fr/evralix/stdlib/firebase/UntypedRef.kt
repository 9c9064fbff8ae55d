/*
 * Adds writes and child navigation to the query wrapper for a concrete reference. Each write
 * returns a Job from a CompletionListenerDeferred, whose block builds a label for the operation
 * with the value text cut to 100 characters.
 */
package fr.evralix.stdlib.firebase

import com.google.firebase.database.DatabaseReference
import kotlinx.coroutines.Job

class UntypedRef(override val native: DatabaseReference) : UntypedQuery(native) {
    fun child(path: String): UntypedRef = UntypedRef(native.child(path))

    fun setAnyAsync(value: Any?): Job = CompletionListenerDeferred {
        "set $this=${value.toString().take(100)}"
    }.also { native.setValue(value, it) }.deferred

    fun updateAsync(changes: Map<String, Any>): Job = CompletionListenerDeferred {
        "update $this=${changes.toString().take(100)}"
    }.also { native.updateChildren(changes, it) }.deferred

    fun deleteAsync(): Job = CompletionListenerDeferred {
        "delete $this"
    }.also { native.removeValue(it) }.deferred

    fun push(): UntypedRef = UntypedRef(native.push())

    // Each ref path is only passed on to the SDK once while it is synced
    override fun keepSynced(active: Boolean) {
        // The reference text serves as the key for the shared set.
        val str = native.toString()
        if (active) {
            // A repeat activation of an already synced path returns early, while deactivation
            // always removes the path and reaches the SDK.
            if (!syncedRefs.add(str)) return
        }
        else syncedRefs.remove(str)
        super.keepSynced(active)
    }
    companion object {
        /**
         * Shared across all instances through the companion, so tracking spans every reference.
         */
        private val syncedRefs = mutableSetOf<String>()
    }
}
