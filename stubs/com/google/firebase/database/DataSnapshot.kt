// Replaces DataSnapshot of the Firebase Realtime Database Android SDK: a node of the in-process database, read back as the SDK returns it.
package com.google.firebase.database

class DataSnapshot internal constructor(val ref: DatabaseReference, private val node: Any?) {
	val key: String? get() = ref.key

	/** Long, Double, Boolean, String, Map or List, as the Android SDK returns them; null when nothing is there. */
	val value: Any? get() = Repo.toValue(node)

	val childrenCount: Long get() = (node as? Map<*, *>)?.size?.toLong() ?: 0L

	fun exists() = node != null

	fun child(path: String) = DataSnapshot(ref.child(path), Repo.nodeAt(node, Repo.split(path)))

	override fun toString() = "DataSnapshot { key = $key, value = $value }"
}
