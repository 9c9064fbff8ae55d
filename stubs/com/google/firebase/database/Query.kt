// Replaces Query of the Firebase Realtime Database Android SDK: reads and listeners on a path of the in-process database.
package com.google.firebase.database

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

open class Query internal constructor(internal val repo: Repo, internal val path: List<String>) {
	open val ref: DatabaseReference get() = DatabaseReference(repo, path)

	fun get(): Task<DataSnapshot> = Tasks.forResult(DataSnapshot(ref, repo.read(path)))

	/** The listener hears the value now and at each change, on the main looper. */
	fun addValueEventListener(listener: ValueEventListener): ValueEventListener = listener.also { repo.add(path, it) }

	fun addChildEventListener(listener: ChildEventListener): ChildEventListener = listener.also { repo.add(path, it) }

	fun removeEventListener(listener: ValueEventListener) = repo.remove(listener)

	fun removeEventListener(listener: ChildEventListener) = repo.remove(listener)

	/** The data is all kept in process: nothing to sync. */
	fun keepSynced(keepSynced: Boolean) {}

	override fun equals(other: Any?) = other is Query && other.javaClass == javaClass && other.toString() == toString()
	override fun hashCode() = toString().hashCode()
	override fun toString() = repo.url + path.joinToString("") { "/" + java.net.URLEncoder.encode(it, "UTF-8").replace("+", "%20") }
}
