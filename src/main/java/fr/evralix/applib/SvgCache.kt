/*
 * Loads SVG drawings by relative path from a cloud storage bucket, keeping downloaded files in a
 * local cache directory. Each path is run through svgs, which starts an IO coroutine: if the local
 * file is missing it is downloaded to a temp file and renamed into place, then loaded and
 * fit-centered. getAsync and getObs both go through svgs under a lock on it, and getObs wraps the
 * resulting Deferred as an Obs.
 */
package fr.evralix.applib

import fr.evralix.applib.drawing.Drawing
import fr.evralix.applib.drawing.fitCenter
import fr.evralix.applib.facades.FirStorageFacade
import fr.evralix.applib.facades.SvgNative
import fr.evralix.stdlib.CachedFunction
import fr.evralix.stdlib.LoggingLevel
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.cached
import fr.evralix.stdlib.logger
import fr.evralix.stdlib.threadLocalRandom
import fr.evralix.stdlib.extensions.asyncIO
import fr.evralix.stdlib.jvm.div
import fr.evralix.stdlib.obs.Obs
import fr.evralix.stdlib.obs.toObs

import java.io.File
import java.io.IOException

import kotlinx.coroutines.Deferred

class SvgCache(private val bucketName: String, cachesRoot: File, pathPrefix: String) {
	/**
	 * Only the part of the bucket name after its last '/' names the folder, so "a/b" caches under
	 * buckets/b.
	 */
	private val root = cachesRoot / "buckets" / bucketName.substringAfterLast('/')
	private val bucket = FirStorageFacade.getBucket(bucketName)
	private val svgs = CachedFunction<String, Deferred<Drawing?>> {
		relativePath -> asyncIO {
			try {
				val file = root / relativePath
				if (!file.isFile) {
					if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, "[#SVG] File $file is missing, downloading it", null)
					val storagePath = pathPrefix + relativePath
					// Download into a temporary file, then move it in place once complete
					val tmp = File(file.parentFile, "${file.name}.tmp.${threadLocalRandom.nextLong(0L, Long.MAX_VALUE)}").also { it.delete() }
					file.parentFile?.mkdirs()
					try {
						try { bucket.download(storagePath, tmp) }
						catch (e: Throwable) {
							if (logger.isErrorEnabled) logger.log(LoggingLevel.ERROR, "[#SVG] Failed to download $storagePath to $tmp from $bucketName", e)
							throw e
						}
					} catch (e: Exception) { tmp.delete(); throw e }
					// Clears any existing target so renameTo can move the temp file in.
					file.delete()
					if (!tmp.renameTo(file)) throw IOException("Failed to rename $tmp to $file")
					if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, "[#SVG] File $file successfully downloaded", null)
				}
				SvgNative.instance.load(file).fitCenter()
			} catch (e: Exception) {
				// Load or download errors end as a null drawing rather than a failed Deferred.
				assertionFailed(e, "[#SVG] Failed to download/load SVG for $relativePath")
				null
			}
		}
	}
	private val svgObs = cached { relativePath: String -> svgs(relativePath).toObs() }

	fun clear() {
		root.deleteRecursively()
	}

	fun getAsync(path: String): Deferred<Drawing?> =
		synchronized(svgs) { svgs(path) }

	fun getObs(path: String): Obs<Drawing?> =
		synchronized(svgs) { svgObs(path) }

	/**
	 * True while any Deferred created through svgs has not yet completed.
	 */
	val isLoading: Boolean get() = synchronized(svgs) { svgs.underlying.values.any { !it.isCompleted } }
}
