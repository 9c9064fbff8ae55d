/*
 * Wraps a native snapshot and forwards each field on access; ref and child build fresh wrappers on
 * every call.
 */
package fr.evralix.stdlib.firebase

class UntypedDataSnapshot(val native: com.google.firebase.database.DataSnapshot) {
	val key: String? get() = native.key
	val exists: Boolean get() = native.exists()
	val ref: UntypedRef get() = UntypedRef(native.ref)
	val value: Any? get() = native.value
	/**
	 * toInt keeps only the low 32 bits of the Long count.
	 */
	val childrenCount: Int get() = native.childrenCount.toInt()
	fun child(key: String): UntypedDataSnapshot = UntypedDataSnapshot(native.child(key))
}
