/*
 * Holds the global state behind observable updates. `startRefreshing` and `finishedRefreshing`
 * keep a stack of Vars being refreshed, and reads register as dependencies of the top one.
 * `setOldValue` records a Var's value before a change. `applyPending` compares it with the current
 * value, queues that Var's callbacks and drains the queue. Pausing defers all of this until the
 * outermost unpause.
 */
package fr.evralix.stdlib.obs

import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.ensureEqual
import fr.evralix.stdlib.error
import fr.evralix.stdlib.logger
import fr.evralix.stdlib.extensions.getValueOrException
import fr.evralix.stdlib.structures.pop

// Global state shared by all observables: refresh tracking and pending callbacks
object ObsAmbient {

	@JvmStatic
	var defaultIsSilent = true

	/**
	 * Maps each changed Var with callbacks to its value before the first change not yet applied. A
	 * null value means no previous value is recorded.
	 */
	@JvmStatic
	private val oldValues = mutableMapOf<Var<*>, Result<*>?>()

	/**
	 * Adds [dependency] to the [Var] currently being refreshed, if any.
	 */
	@JvmStatic
	fun <T> addDependencyFromCurrentlyRefreshedTo(dependency: Var<T>, value: Result<T>) {
		// The innermost refresh, the last pushed, owns the dependency.
		currentlyBeingRefreshed.lastOrNull()?.addDependency(dependency, value)
	}

	// We keep track of the auto currently being refreshed so that we can link them with the auto created in
	// the function
	@JvmStatic
	private val currentlyBeingRefreshed = mutableListOf<Var<*>>()

	@JvmStatic
	fun startRefreshing(auto: Var<*>) {
		// A Var already on the stack means its refresh reached itself again.
		if (auto in currentlyBeingRefreshed) assertionFailed(AssertionError("Cycle in refresh: $auto in $currentlyBeingRefreshed"))
		currentlyBeingRefreshed.add(auto)
	}

	@JvmStatic
	fun finishedRefreshing(auto: Var<*>) {
		// Refreshes must finish in reverse order of starting.
		ensureEqual(auto, currentlyBeingRefreshed.lastOrNull())
		currentlyBeingRefreshed.pop()
	}

	@JvmField
	var counter = 0
	/**
	 * Pauses nest, and callbacks run only when this returns to zero.
	 */
	@JvmStatic
	private var callbacksPauseNestingDepth = 0
	@JvmStatic
	private var callbacksAreRunning = false
	@JvmStatic
	private val pendingCallbacks = mutableListOf<() -> Unit>()
	@JvmStatic
	fun pauseCallbacks() {
		callbacksPauseNestingDepth++
	}

	@JvmStatic
	fun unpauseCallbacks() {
		callbacksPauseNestingDepth--
		applyPending()
	}

	@JvmStatic
	fun applyPending() {
		// While paused, old values stay recorded so that all changes are compared at once later.
		if (callbacksPauseNestingDepth > 0) return
		while (oldValues.isNotEmpty()) {
			@Suppress("UNCHECKED_CAST")
			val iterator = (oldValues as MutableMap<Var<Any?>, Result<Any?>?>).iterator()
			val (v, oldValue) = iterator.next()
			iterator.remove()
			val newValue = v.nonLinkingValueOrException
			// Callbacks are queued when there is no old value, or when old and new differ both by
			// reference and by equality. Equal results queue nothing.
			if (oldValue == null || oldValue.getValueOrException() !== newValue.getValueOrException() && oldValue != newValue) v._callbacks.forEach { callback ->
				pendingCallbacks += {
					v.runCallback(callback, oldValue, newValue)
				}
			}
		}
		// A callback that triggers `applyPending` only adds to the queue. The outer loop runs
		// those callbacks afterwards in FIFO order.
		if (!callbacksAreRunning) {
			callbacksAreRunning = true
			while (pendingCallbacks.isNotEmpty()) {
				val f = pendingCallbacks.removeAt(0)
				try {
					f()
				} catch (e: Throwable) {
					// A failing callback is logged, and the remaining callbacks still run.
					logger.error(e) { "Uncaught exception in callback" }
				}
			}
			callbacksAreRunning = false
		}
	}

	@JvmStatic
	fun <T> setOldValue(obs: Var<T>, oldValue: Result<T>?) {
		if (obs._callbacks.isNotEmpty()) {
			// Only the first old value is kept, so several changes before applying compare against
			// the value from before all of them.
			if (!oldValues.containsKey(obs)) oldValues[obs] = oldValue
		}
	}

	@JvmStatic
	fun <T> callbackAdded(obs: Var<T>, oldValue: Result<T>?) {
		setOldValue(obs, oldValue)
		applyPending()
	}

}
