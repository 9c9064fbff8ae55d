/*
 * Serves Firebase Storage images to Coil through its disk cache. fetch looks up a snapshot under
 * the request's disk cache key, or under the reference path when no key is set. On a miss it takes
 * the key's editor, downloads the object into the editor's file and commits it to get a snapshot.
 * While another fetch holds the editor, it polls until the entry appears or the editor frees up.
 * The snapshot is returned as the image source, and Factory creates one fetcher per reference.
 */
package fr.evralix.applib.android

import coil.ImageLoader
import coil.decode.DataSource
import coil.decode.ImageSource
import coil.fetch.FetchResult
import coil.fetch.Fetcher
import coil.fetch.SourceResult
import coil.request.Options

import com.google.firebase.storage.StorageReference

import fr.evralix.stdlib.LoggingLevel
import fr.evralix.stdlib.logger
import fr.evralix.stdlib.platform
import fr.evralix.stdlib.extensions.ioContext

import kotlinx.coroutines.delay
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext

class FirebaseStorageReferenceFetcher(
    private val data: StorageReference,
    private val options: Options,
    private val loader: ImageLoader
) : Fetcher {
    override suspend fun fetch(): FetchResult = withContext(ioContext) {
        // Requires the ImageLoader to have a disk cache; without one, the !! throws.
        val diskCache = loader.diskCache!!
        val key = options.diskCacheKey ?: data.path
        var snapshot = diskCache.openSnapshot(key)
        if (logger.isDebugEnabled) {
            logger.log(LoggingLevel.DEBUG, "[#COIL] Try to open snapshot for key $key: ${snapshot != null}", null)
        }
        var editor = if (snapshot == null) diskCache.openEditor(key).also {
            if (logger.isDebugEnabled) {
                logger.log(LoggingLevel.DEBUG, "[#COIL] Try to open editor for $key: ${it != null}", null)
            }
        } else null
        // Leaves once a snapshot exists. A busy key is polled every 10 ms; a failed download
        // fails the image request.
        while (true) {
            if (snapshot != null) break
            if (editor == null) {
                // Another writer holds the editor for this key: poll until it is released or the entry is committed
                if (logger.isDebugEnabled) {
                    logger.log(LoggingLevel.DEBUG, "[#COIL] Waiting for editor for $key", null)
                }
                delay(10)
                snapshot = diskCache.openSnapshot(key)
                if (snapshot == null) {
                    editor = diskCache.openEditor(key)
                }
                continue
            }
            try {
                val action = "[#COIL] Downloading file for $key"
                logger.log(LoggingLevel.DEBUG, "Starting $action")
                val timeMark = platform.now()
                try {
                    // Writes straight into the cache entry's file and suspends until the download
                    // task completes.
                    data.getFile(editor.data.toFile()).await()
                    snapshot = editor.commitAndOpenSnapshot()
                } finally {
                    logger.log(LoggingLevel.DEBUG, "Finished $action. Took ${platform.now() - timeMark}ms")
                }
            }
            catch (e: Exception) {
                if (logger.isErrorEnabled) {
                    logger.log(LoggingLevel.ERROR, "[#COIL] Failed to download file for $key", e)
                }
                // Aborting releases the editor, so fetches polling the same key can take it.
                editor.abort()
                throw e
            }
            // The previous editor is already committed, so a fresh one is needed to retry.
            if (snapshot == null) {
                editor = diskCache.openEditor(key)
                if (logger.isDebugEnabled) {
                    logger.log(LoggingLevel.DEBUG, "[#COIL] Try to open editor for $key: ${editor != null}", null)
                }
            }
        }
        // The snapshot is passed as the source's closeable, so the cached file stays open for
        // reading until the source is closed.
        return@withContext SourceResult(
            source = ImageSource(
                snapshot!!.data,
                diskCache.fileSystem,
                key,
                snapshot
            ),
            mimeType = null,
            dataSource = DataSource.NETWORK
        )
    }
    /**
     * Once registered with an ImageLoader, this factory routes StorageReference data to the
     * fetcher and passes the options and loader through unchanged.
     */
    object Factory: Fetcher.Factory<StorageReference> {
        override fun create(data: StorageReference, options: Options, imageLoader: ImageLoader): Fetcher {
            return FirebaseStorageReferenceFetcher(data, options, imageLoader)
        }
    }
}
