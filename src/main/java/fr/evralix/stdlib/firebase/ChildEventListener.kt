/*
 * Bundles optional, nullable callbacks for child events on values of type C; removal gets only the
 * value, the others also a nullable String.
 */
package fr.evralix.stdlib.firebase

class ChildEventListener<C>(
        val onCancelled: ((Throwable) -> Unit)? = null,
        val onChildAdded: ((C, String?) -> Unit)? = null,
        val onChildChanged: ((C, String?) -> Unit)? = null,
        val onChildMoved: ((C, String?) -> Unit)? = null,
        val onChildRemoved: ((C) -> Unit)? = null
)
