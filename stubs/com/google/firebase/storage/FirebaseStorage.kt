// Replaces the Cloud Storage for Firebase Android SDK: files served and stored under a local folder, one sub-folder a bucket.
package com.google.firebase.storage

import android.net.Uri
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseException
import java.io.File
import java.util.concurrent.Executors

class FirebaseStorage private constructor(val bucket: String) {
	val reference: StorageReference get() = StorageReference(this, emptyList())

	fun getReference(location: String) = reference.child(location)

	/** A gs:// address of this bucket. */
	fun getReferenceFromUrl(fullUrl: String): StorageReference {
		require(fullUrl.startsWith("gs://$bucket")) { "The storage Uri $fullUrl does not match the bucket $bucket." }
		return getReference(fullUrl.removePrefix("gs://$bucket"))
	}

	/** The folder of the buckets is the system property firebase.storage.dir, or else firebase-storage in the app's files. */
	internal val folder: File get() = File(System.getProperty("firebase.storage.dir")?.let(::File) ?: File(FirebaseApp.getInstance().applicationContext.filesDir, "firebase-storage"), bucket)

	companion object {
		private val instances = mutableMapOf<String, FirebaseStorage>()
		internal val io = Executors.newCachedThreadPool()

		@JvmStatic fun getInstance(url: String): FirebaseStorage = synchronized(instances) {
			url.removePrefix("gs://").trimEnd('/').let { instances.getOrPut(it) { FirebaseStorage(it) } }
		}
	}
}

class StorageReference internal constructor(private val storage: FirebaseStorage, private val segments: List<String>) {
	val path: String get() = "/" + segments.joinToString("/")

	fun child(pathString: String) = StorageReference(storage, segments + pathString.split('/').filter { it.isNotEmpty() })

	/** Copies the file into destinationFile, on a background thread; the task gives the number of bytes. */
	fun getFile(destinationFile: File): Task<Long> = Tasks.call(FirebaseStorage.io) {
		val file = file()
		if (!file.isFile) throw StorageException("Object does not exist at location.", StorageException.ERROR_OBJECT_NOT_FOUND)
		file.copyTo(destinationFile, overwrite = true).length()
	}

	/** The object's address: here, the file:// address of its local copy. */
	val downloadUrl: Task<Uri> get() = Tasks.call(FirebaseStorage.io) {
		val file = file()
		if (!file.isFile) throw StorageException("Object does not exist at location.", StorageException.ERROR_OBJECT_NOT_FOUND)
		Uri.fromFile(file)
	}

	/** The object's local file, written from the avatar buckets' seed (Seed.kt) when it lacks an object the backend serves. */
	private fun file() = File(storage.folder, segments.joinToString("/")).also { f ->
		if (!f.isFile && storage.bucket.endsWith("-avatar.example")) SEED[segments.joinToString("/")]?.let { f.parentFile!!.mkdirs(); f.writeText(it) }
	}

	override fun equals(other: Any?) = other is StorageReference && other.toString() == toString()
	override fun hashCode() = toString().hashCode()
	override fun toString() = "gs://${storage.bucket}$path"
}

class StorageException(message: String, val errorCode: Int) : FirebaseException(message) {
	companion object {
		const val ERROR_OBJECT_NOT_FOUND = -13010
	}
}
