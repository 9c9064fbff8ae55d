// Replaces DatabaseReference of the Firebase Realtime Database Android SDK: writes on a path of the in-process database.
package com.google.firebase.database

import java.security.SecureRandom

class DatabaseReference internal constructor(repo: Repo, path: List<String>) : Query(repo, path) {
	fun interface CompletionListener {
		fun onComplete(error: DatabaseError?, ref: DatabaseReference)
	}

	override val ref: DatabaseReference get() = this

	val key: String? get() = path.lastOrNull()

	fun child(pathString: String) = DatabaseReference(repo, path + Repo.split(pathString))

	fun push() = child(pushId())

	fun setValue(value: Any?, listener: CompletionListener?) = repo.write(listOf(path to value)) { listener?.onComplete(null, this) }

	/** Each key of the map is a path under this one, written at once. */
	fun updateChildren(update: Map<String, Any?>, listener: CompletionListener?) =
		repo.write(update.map { (k, v) -> path + Repo.split(k) to v }) { listener?.onComplete(null, this) }

	fun removeValue(listener: CompletionListener?) = setValue(null, listener)

	private companion object {
		const val PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz"
		val random = SecureRandom()
		var lastTime = 0L
		val lastRandom = IntArray(12)

		/** 8 characters of time then 12 random ones, as the SDK's push ids: they sort in the order they were made. */
		@Synchronized fun pushId(): String {
			val now = System.currentTimeMillis()
			if (now == lastTime) {
				var i = 11
				while (i >= 0 && lastRandom[i] == 63) lastRandom[i--] = 0
				if (i >= 0) lastRandom[i]++
			} else for (i in 0 until 12) lastRandom[i] = random.nextInt(64)
			lastTime = now
			val id = StringBuilder()
			var t = now
			repeat(8) { id.insert(0, PUSH_CHARS[(t % 64).toInt()]); t /= 64 }
			lastRandom.forEach { id.append(PUSH_CHARS[it]) }
			return id.toString()
		}
	}
}
