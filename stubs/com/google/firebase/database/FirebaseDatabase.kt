// Replaces FirebaseDatabase of the Firebase Realtime Database Android SDK: the client of the in-process database (Repo).
package com.google.firebase.database

import com.google.firebase.FirebaseApp
import java.io.File

class FirebaseDatabase private constructor(val app: FirebaseApp, private val url: String) {
	private val repo = Repo(url)

	val reference: DatabaseReference get() = DatabaseReference(repo, emptyList())

	fun getReference(path: String) = DatabaseReference(repo, Repo.split(path))

	/** Keeps the tree in a file of the app's storage, so that it survives a restart. */
	fun setPersistenceEnabled(isEnabled: Boolean) {
		if (isEnabled) repo.persistTo(File(app.applicationContext.filesDir, "firebase-database/" + url.substringAfter("://").substringBefore('/') + ".json"))
	}

	companion object {
		private val instances = mutableListOf<FirebaseDatabase>()

		@JvmStatic fun getInstance() = getInstance(FirebaseApp.getInstance())

		@JvmStatic fun getInstance(app: FirebaseApp): FirebaseDatabase = synchronized(instances) {
			val url = app.options.databaseUrl ?: "https://${app.options.projectId ?: app.name}-default-rtdb.firebaseio.com"
			instances.firstOrNull { it.app === app && it.url == url.trimEnd('/') } ?: FirebaseDatabase(app, url.trimEnd('/')).also { instances += it }
		}
	}
}
