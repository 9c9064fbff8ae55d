/*
 * Loads, saves and deletes one value of type T kept in a single file, with loadSave handling the
 * format and all work running on the platform IO dispatcher. fileMutex serializes all three
 * operations within one instance, so a load does not overlap a save from the same cache. A save
 * writes to a randomly suffixed temporary sibling first, then deletes the cache file and renames
 * the temporary file into its place.
 */
package fr.evralix.stdlib.files

import fr.evralix.stdlib.LoggingLevel
import fr.evralix.stdlib.logger
import fr.evralix.stdlib.platform
import fr.evralix.stdlib.threadLocalRandom
import fr.evralix.stdlib.natives.AbsolutePath
import fr.evralix.stdlib.natives.LoadSave
import fr.evralix.stdlib.natives.delete
import fr.evralix.stdlib.natives.ensureParentExists
import fr.evralix.stdlib.natives.rename

import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class SimpleDiskCache<T>(
	@JvmField val logsPrefix: String,
	private val cacheFile: AbsolutePath,
	private val loadSave: LoadSave<T>,
) {
	private val fileMutex = Mutex()

	suspend fun load(): T {
		if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, "$logsPrefix Loading data from cache $cacheFile", null)
		return withContext(platform.ioDispatcher) {
			fileMutex.withLock {
				try {
					loadSave.load(cacheFile)
				} catch (e: Exception) {
					if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, "[#RC] Failed to load disk cache $cacheFile", e)
					// Load failures reach the caller, unlike save failures, which are only logged.
					throw e
				}
			}
		}
	}

	suspend fun save(value: T) {
		if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, "[#FIR #RC] Saving data to disk cache $cacheFile", null)
		withContext(platform.ioDispatcher) {
			fileMutex.withLock {
				try {
					// Write to a temporary file first, then replace the cache file with it
					val tmpFile = cacheFile.run { root / "$relative.tmp.${threadLocalRandom.nextLong(0L, Long.MAX_VALUE)}" }
					try {
						cacheFile.ensureParentExists()
						loadSave.save(value, tmpFile)
						cacheFile.delete()
						tmpFile.rename(cacheFile)
					} catch (e: Exception) {
						// Rethrown so it is logged below: if it fails after the delete, no cache
						// file exists until a later save.
						tmpFile.delete()
						throw e
					}
				} catch (e: Exception) {
					// Save errors end here: the caller sees no exception.
					if (logger.isErrorEnabled) logger.log(LoggingLevel.ERROR, "[#RC] Failed to save disk cache $cacheFile", e)
				}
			}
		}
	}

	suspend fun delete() {
		// Taking the mutex keeps deletion from interleaving with a running load or save.
		withContext(platform.ioDispatcher) { fileMutex.withLock { cacheFile.delete() } }
	}
}
