/*
 * Downloads files from Firebase Storage buckets chosen by URL; getBucket builds a new Bucket
 * wrapper on each call around the storage instance for that URL.
 */
package fr.evralix.applib.android.natives

import com.google.firebase.storage.FirebaseStorage
import fr.evralix.applib.android.await
import fr.evralix.applib.natives.FirStorageNative
import fr.evralix.stdlib.jvm.asFile
import fr.evralix.stdlib.natives.AbsolutePath

object AndroidFirStorage: FirStorageNative {
    override fun getBucket(url: String) = Bucket(url, FirebaseStorage.getInstance(url))

    class Bucket(override val url: String, private val native: FirebaseStorage): FirStorageNative.Bucket {
        override suspend fun download(from: String, to: AbsolutePath) {
            // Suspends until the download task to the local file completes.
            native.getReference(from).getFile(to.asFile).await()
        }

        override fun toString(): String = "Bucket($url)"
    }
}
