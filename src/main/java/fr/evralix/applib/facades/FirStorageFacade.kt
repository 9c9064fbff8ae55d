/*
 * Opens Firebase Storage buckets by URL and downloads objects from them to local files by
 * suspending on the storage task.
 */
package fr.evralix.applib.facades

import com.google.firebase.storage.FirebaseStorage
import kotlinx.coroutines.tasks.await
import java.io.File

object FirStorageFacade {
    class Bucket(val url: String, private val native: FirebaseStorage) {
        suspend fun download(from: String, to: File) {
            // Suspends until the object at path `from` is written to `to`; a failed task is
            // rethrown here by await.
            native.getReference(from).getFile(to).await()
        }
        override fun toString() = "Bucket($url)"
    }

    /**
     * Each call builds a new Bucket wrapper.
     */
    fun getBucket(url: String) = Bucket(url, FirebaseStorage.getInstance(url))
}
