/*
 * Fetches images from a storage bucket into a local directory on first request and loads them as
 * drawings. Each relative path maps to one memoized deferred load on an IO coroutine that
 * downloads if needed, then decodes SVG or bitmap and fits it centered. getAsync and getObs share
 * those loads.
 */
package fr.evralix.applib

import android.graphics.drawable.BitmapDrawable
import fr.evralix.android.jc.resources
import fr.evralix.applib.android.toDrawing
import fr.evralix.applib.drawing.Drawing
import fr.evralix.applib.drawing.fitCenter
import fr.evralix.applib.facades.FirStorageFacade
import fr.evralix.applib.facades.SvgNative
import fr.evralix.stdlib.CachedFunction
import fr.evralix.stdlib.LoggingLevel
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.cached
import fr.evralix.stdlib.extensions.asyncIO
import fr.evralix.stdlib.jvm.div
import fr.evralix.stdlib.logger
import fr.evralix.stdlib.obs.toObs
import fr.evralix.stdlib.threadLocalRandom

import java.io.File
import java.io.IOException

import kotlinx.coroutines.Deferred

/**
 * bucketName is the name of a Firebase Storage bucket
 * cachesRoot is the directory under which downloaded files are cached
 */
class ImageCache(val bucketName: String, cachesRoot: File, pathPrefix: String) {
	/**
	 * Only the part of the bucket name after its last slash names the cache subdirectory.
	 */
	val root = cachesRoot / "buckets" / bucketName.substringAfterLast('/')
	val bucket = FirStorageFacade.getBucket(bucketName)
	private val drawings: CachedFunction<String, Deferred<Drawing?>> = CachedFunction { relativePath ->
		asyncIO {
			try {
				val file = root / relativePath
				if (file.isFile.not()) {
					if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, "[#IMAGECACHE] File $file is missing, downloading it", null)
					val sourcePath = pathPrefix + relativePath
					// The random suffix keeps this temporary file apart from any other download of
					// the same path.
					val tmpFile = File(file.parentFile, file.name + ".tmp." + threadLocalRandom.nextLong(0L, Long.MAX_VALUE)).apply { delete() }
					file.parentFile?.mkdirs()
					// The temporary file is removed if the download fails
					try {
						// The inner catch logs any Throwable, the outer one deletes the partial
						// file for an Exception, and both rethrow, so the final file never holds a
						// partial download.
						try {
							bucket.download(sourcePath, tmpFile)
						} catch (e: Throwable) {
							if (logger.isErrorEnabled) logger.log(LoggingLevel.ERROR, "[#IMAGECACHE] Failed to download $sourcePath to $tmpFile from $bucketName", e)
							throw e
						}
					} catch (e: Exception) {
						tmpFile.delete()
						throw e
					}
					file.delete()
					if (tmpFile.renameTo(file).not()) throw IOException("Failed to rename $tmpFile to $file")
					if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, "[#IMAGECACHE] File $file successfully downloaded", null)
				}
				when {
					// Files ending in ".svg" take the SVG loader, and every other extension is
					// decoded as a bitmap.
					file.name.endsWith(".svg") -> {
						SvgNative.instance.load(file)
					}
					else -> {
						val bitmapDrawable = BitmapDrawable(resources, file.absolutePath)
						bitmapDrawable.toDrawing(file.absolutePath)
					}
				}.fitCenter()
			} catch (e: Exception) {
				// Download, rename and decode failures all end here, after which the deferred
				// yields null instead of a drawing.
				assertionFailed(e, "[#IMAGECACHE] Failed to download/load SVG for $relativePath")
				null
			}
		}
	}
	private val drawingObs = cached { relative: String -> drawings(relative).toObs() }
	/**
	 * The lock makes concurrent first requests for one path share a single load.
	 */
	fun getAsync(path: String) = synchronized(drawings) { drawings(path) }
	fun getObs(path: String) = synchronized(drawings) { drawingObs(path) }

	/**
	 * Deletes only the files on disk, and drawings already loaded stay memoized.
	 */
	fun clear() {
		root.deleteRecursively()
	}

	/**
	 * True while any memoized load is still running.
	 */
	val isLoading: Boolean get() = drawings.underlying.values.any { it.isCompleted.not() }
}
