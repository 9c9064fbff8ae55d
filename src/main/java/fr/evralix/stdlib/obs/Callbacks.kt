package fr.evralix.stdlib.obs

import fr.evralix.stdlib.Closeable
import kotlin.reflect.KMutableProperty0

class Callbacks : Closeable {
	private val callbacks = mutableListOf<BoundCallback<*>>()
	private val paused = mutableListOf<PausedCallback<*>>()
	private class BoundCallback<T>(val obs: Var<T>, val callback: ObsCallback<in T>) {
		fun remove(callbacks: Callbacks) {
			callbacks.removeCallback(obs, callback)
		}
	}
	private class PausedCallback<T>(val bound: BoundCallback<T>) {
		/**
		 * Captured at pause time and passed on resume as the old value, so the callback can see a
		 * change made while it was paused.
		 */
		val lastCallbackValue = bound.obs.nonLinkingValueOrException
		fun resume(callbacks: Callbacks) {
			bound.obs.addCallback(callbacks, bound.callback, lastCallbackValue)
		}
	}

	internal fun <T> add(bearer: Var<T>, callback: ObsCallback<in T>) {
		callbacks.add(BoundCallback(bearer, callback))
	}
	fun pause() {
		// Iterates a copy because remove() takes entries out of callbacks.
		callbacks.toMutableList().forEach {
			it.remove(this)
			paused.add(PausedCallback(it))
		}
	}
	fun resume() {
		try {
			// Callbacks are re-added with ObsAmbient paused; finally unpauses it even if a resume
			// throws.
			ObsAmbient.pauseCallbacks()
			paused.forEach { it.resume(this) }
			// Cleared only after every paused callback is re-added.
			paused.clear()
		} finally {
			ObsAmbient.unpauseCallbacks()
		}
	}
	/** Remove a previously registered [callback] bound to the [bearer]. */
	fun <T> removeCallback(bearer: Var<T>, callback: ObsCallback<in T>) {
		// Matches the first entry with this callback and this bearer; an unregistered
		// callback gives index -1 and removeAt throws.
		callbacks.removeAt(callbacks.indexOfFirst { it.obs === bearer && it.callback == callback })
		bearer._callbacks.remove(callback)
	}
	override fun close() {
		// A copy, since each remove() changes callbacks during iteration.
		callbacks.toMutableList().forEach { it.remove(this) }
		callbacks.clear()
	}

	interface HasCallbacks {
		val callbacks: Callbacks

		/** Binds this property to [f] via [Obs.onChange], and will automatically remove it when this [HasCallbacks] is closed */
		fun <T> KMutableProperty0<T>.bindTo(f: () -> T) {
			observe(f).onChange(callbacks, this::set)
		}

		/** Calls [Obs.onChange], and will automatically remove it when this [HasCallbacks] is closed */
		fun <O : Obs<T>, T> O.onChange(f: (T) -> Unit): O = onChange(callbacks, f)
		/** Calls [Obs.onChange] on the underlying variable, and will automatically remove it when this [HasCallbacks] is closed */
		fun <O, T> OwnedVar<O, T>.onChange(f: (T) -> Unit): OwnedVar<O, T> {
			v.onChange(callbacks, f)
			return this
		}
		/** Calls [Obs.onChange] on the underlying obs, and will automatically remove it when this [HasCallbacks] is closed */
		fun <T> StateVar<T>.onChange(f: (T) -> Unit): StateVar<T> {
			obs.onChange(f)
			return this
		}
		/** Calls [Obs.addCallback], and will automatically remove it when this [HasCallbacks] is closed */
		fun <O: Obs<T>, T> O.onChangeWithResults(f: (Result<T>?, Result<T>) -> Unit) = apply {
			addCallback(callbacks, ObsCallback(f))
		}
	}
}
