/*
 * Keeps an observable value that is seeded from a disk cache and saved back on each change. A
 * non-null, different assignment updates the Var, saves on an IO coroutine and completes initJob.
 * awaitCurrentNonNullValue waits on initJob until a first value exists.
 */
package fr.evralix.stdlib.constructs

import fr.evralix.stdlib.LoggingLevel
import fr.evralix.stdlib.extensions.launchIO
import fr.evralix.stdlib.extensions.lazyIOLaunch
import fr.evralix.stdlib.files.SimpleDiskCache
import fr.evralix.stdlib.logger
import fr.evralix.stdlib.obs.Obs
import fr.evralix.stdlib.obs.Var
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CachedVar<T: Any>(private val cache: SimpleDiskCache<T>) {
	private val loadCacheJob = lazyIOLaunch {
		try {
			val o = cache.load()
			withContext(Dispatchers.Main) {
				// The null check keeps a value set before the load finished from being replaced by
				// cached data.
				if (value == null) value = o
				value
			}
		} catch (e: Exception) {
			if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, "Failed to load from cache", null)
		}
	}
	private var initJob = CompletableDeferred<T>()
	private val _var = Var<T?>(null)
	val obs: Obs<T?> get() = _var
	var value: T? get() = _var.get()
		set(o) {
			// Null or equal values neither save nor complete initJob, and complete has no effect
			// after the first value.
			if (o != null && o != value) {
				_var.remAssign(o)
				launchIO { cache.save(o) }
				initJob.complete(o)
			}
		}

	suspend fun awaitCurrentNonNullValue(): T = withContext(Dispatchers.Main) { value ?: initJob.await() }
	suspend fun loadFromCache(): T? {
		loadCacheJob.join()
		return withContext(Dispatchers.Main) { value }
	}
	suspend fun reset() {
		cache.delete()
		// A fresh deferred makes awaiters wait for the next non-null value.
		initJob = CompletableDeferred()
		_var.remAssign(null)
	}
}
