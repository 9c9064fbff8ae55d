/*
 * Wraps an untyped database reference with a converter, so reads, writes and listeners work with
 * typed values. Child refs are built from a path and take that path's own converter. Writes
 * convert values to the untyped form before passing them down, and reads and change callbacks
 * convert them back. The async methods return a Job or Deferred, and the blocking variants suspend
 * by joining them.
 */
package fr.evralix.stdlib.firebase

import fr.evralix.stdlib.Closeable
import fr.evralix.stdlib.Converter
import fr.evralix.stdlib.extensions.completeJob

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job

class Ref<T: Any?>(override val untyped: UntypedRef, override val converter: Converter<T, Any>): Query<T>, JsonConvertible<T> {
	override fun readOnceAsync(): Deferred<DataSnapshot<T>> = untyped.readOnceAsync { DataSnapshot(this, converter) }
	operator fun <V: Any?> div(path: FirPath<T, V>): Ref<V> = Ref(untyped.child(path.asString), path.converter)
	operator fun <V: Any?> get(path: FirPath<T, V>) = div(path)

	/**
	 * A null value skips the converter and is passed down as null.
	 */
	fun setAsync(value: T): Job = untyped.setAnyAsync(value?.let(converter::invoke))
	suspend fun setBlocking(value: T) { setAsync(value).join() }
	operator fun <V> set(path: FirPath<T, V>, value: V): Job = div(path).setAsync(value)

	fun deleteAsync(): Job = untyped.deleteAsync()
	suspend fun deleteBlocking() { deleteAsync().join() }

	fun updateAsync(f: UpdateBuilder<T>.() -> Unit): Job {
		val map = FirValueConversions.newEmptyFirDict()
		val updateBuilder = UpdateBuilder<T>(converter, map)
		updateBuilder.f()
		// If the builder added no entries, a completed Job is returned and no update is sent.
		return if (FirValueConversions.dictIsEmpty(map)) completeJob() else untyped.updateAsync(map)
	}

	/**
	 * Repeats the steps of updateAsync inline and then joins, so callers suspend until the write
	 * finishes; an empty update completes at once.
	 */
	suspend inline fun updateBlocking(f: UpdateBuilder<T>.() -> Unit) {
		val map = FirValueConversions.newEmptyFirDict()
		val updateBuilder = UpdateBuilder<T>(converter, map)
		updateBuilder.f()
		(if (FirValueConversions.dictIsEmpty(map)) completeJob() else untyped.updateAsync(map)).join()
	}

	fun onValueChange(callback: (T?) -> Unit): Closeable = untyped.onValueChange {
		// A null value reaches the callback as null without running invokeReverse.
		callback(it?.let(converter::invokeReverse))
	}
}
