/*
 * Mirrors one database node in memory and on disk, and applies every write to the local copy
 * before sending it to the server. Startup runs through three deferred jobs. initJob waits for the
 * disk cache to load, then starts the download itself, and returns the cached value if there is
 * one or else waits for the download. When the download finishes it replaces the cache on the main
 * dispatcher. Handles from div send their writes back through this node, using paths relative to
 * its ref.
 */
package fr.evralix.stdlib.fir

import fr.evralix.stdlib.constructs.CachedVar
import fr.evralix.stdlib.extensions.lazyIOAsync
import fr.evralix.stdlib.files.SimpleDiskCache
import fr.evralix.stdlib.natives.AbsolutePath
import fr.evralix.stdlib.natives.readJson
import fr.evralix.stdlib.natives.writeJson
import fr.evralix.stdlib.natives.LoadSave
import fr.evralix.stdlib.structures.Wrapper

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CachedFirNode(
    path: FirPath2,
    cacheFile: AbsolutePath,
    db: FirebaseDB
) : FirMapAccessors, Div<CachedFirRef> {
  private val cache = CachedVar(
      SimpleDiskCache(
          "[#FIR #CACHE] " + path,
          cacheFile,
          JsonWrapperLoadSave)
  )
  @JvmField
  val ref = db.ref(path)

  val cacheLoadJob: Deferred<Wrapper<*>?> = lazyIOAsync { cache.loadFromCache() }
  val downloadJob: Deferred<Any?> = lazyIOAsync {
    val downloaded = ref.readOnce()
    withContext(Dispatchers.Main) {
      cache.value = Wrapper(downloaded)
    }
    downloaded
  }
  val initJob: Deferred<Any?> = lazyIOAsync {
    val fromCache = cacheLoadJob.await()
    downloadJob.start()
    // A cached Wrapper that holds null still falls through and waits for the download; a non-null
    // cached value returns at once while the download keeps going.
    fromCache?.value ?: downloadJob.await()
  }

  fun getValue() = cache.value?.value

  /**
   * The local copy changes at once; the server delete is fired and not awaited, so callers see the
   * removal before the server confirms it.
   */
  fun delete(path: FirPath2) {
    // Local delete first…
    cache.value = Wrapper(cache.value?.value.withDeletion(path))

    // Then on server
    @Suppress("GlobalCoroutineUsage")
    ref.div(path).deleteAsync()
  }

  fun setAny(path: FirPath2, value: Any?) {
    // Local set first…
    cache.value = Wrapper(cache.value?.value.withSetting(path, value))

    // Then on server
    ref.div(path).setAny(value)
  }

  fun updateChildrenLocalAndRemote(changeMap: FirUpdateBuilder, prefix: FirPath2 = FirPath2.empty) {
    val changeMap2 = changeMap.asMap
    // An empty builder skips both the local rewrite and the server call.
    if (changeMap2.isNotEmpty()) {
      // Local set first…
      cache.value = Wrapper(cache.value?.value.withUpdatedChildren(changeMap2, prefix))

      // Then on server
      @Suppress("GlobalCoroutineUsage")
      ref.div(prefix).updateChildrenAsync(changeMap)
    }
  }

  fun apply(update: FirUpdateBuilder) = updateChildrenLocalAndRemote(update)

  override fun div(path: String) = div(FirPath2(path))

  /**
   * Only builds a handle; nothing is read or written until a setter is called on it.
   */
  fun div(path: FirPath2) = CachedFirRef(this, path)

  fun update(prefix: FirPath2 = FirPath2.empty, f: FirUpdateBuilder.() -> Unit) {
    val builder = FirUpdateBuilder()
    builder.f()
    updateChildrenLocalAndRemote(builder, prefix)
  }

  /**
   * Only the wrapped value is stored as JSON, and load wraps it again.
   */
  private object JsonWrapperLoadSave : LoadSave<Wrapper<*>> {
    override fun save(value: Wrapper<*>, to: AbsolutePath) {
      to.writeJson(value.value)
    }
    override fun load(from: AbsolutePath): Wrapper<Any?> {
      return Wrapper(from.readJson())
    }
  }
}
