/*
 * Implements a cached reactive variable whose value comes from a Gettable, either a constant or a
 * formula. Reading computes and caches the value as a Result, so thrown exceptions are cached too.
 * Reads of other Vars made through valueOrException are reported to ObsAmbient, and addDependency
 * records each as a Dep holding the value seen while registering this Var among that Var's
 * dependents. Changing the source, the equality test or calling refresh marks the cache stale
 * recursively through dependents, then calls ObsAmbient.applyPending. A stale cache is revalidated
 * without recomputing when the source is the same object and every dependency still yields the
 * identical value.
 */
package fr.evralix.stdlib.obs

import fr.evralix.android.BuildConfig
import fr.evralix.stdlib.GetSet
import fr.evralix.stdlib.Gettable
import fr.evralix.stdlib.LoggingLevel
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.AsciiTree
import fr.evralix.stdlib.extensions.getValueOrException
import fr.evralix.stdlib.logger
import fr.evralix.stdlib.weak.WeakMutableCollection

open class Var<T>(initial: Gettable<T>): Obs<T>(), GetSet<T> {
	constructor(value: T): this(Const(value))

	override var f: Gettable<T> = initial
		set(value) {
			// Reassigning the same source is ignored, so dependents are not marked dirty
			// needlessly.
			if (field != value) {
				field = value
				markDirty()
				ObsAmbient.applyPending()
			}
		}
	fun bind(f: () -> T) { this.f = Gettable.of(f) }
	fun bind(obs: Obs<T>) { this.f = obs }
	override fun set(value: T) { f = Const(value) }

	@JvmField var cachedValue: Result<T>? = null // null means no-value/uninitialized
	private var cachedValueIsUpToDate = false
	/**
	 * Remembers which source produced the cache; areDepsUpToDate compares it by identity, so
	 * rebinding forces recomputation.
	 */
	private var cachedValueFunction: Gettable<T> = initial
	private val dependents = WeakMutableCollection<Var<*>>()
	data class Dep<T>(@JvmField val obs: Var<T>, @JvmField val valueOrException: Result<T>) { override fun toString() = "${obs}=${valueOrException.getValueOrException()}" }
	override val dependencies = mutableSetOf<Dep<*>>() // doesn't include ourselves

	@JvmField val obsId = ObsAmbient.counter++
	override fun toString() = "$obsId${if (name == null) "" else "[$name]"}(${cachedValue?.getValueOrException()})${if (_callbacks.isNotEmpty()) "!!" else ""}"
	@JvmField var isSilent = ObsAmbient.defaultIsSilent

	@JvmField internal val _callbacks = mutableListOf<ObsCallback<in T>>()
	override fun addCallback(scope: Callbacks, callback: ObsCallback<in T>) { addCallback(scope, callback, null) }
	fun addCallback(scope: Callbacks, callback: ObsCallback<in T>, oldValue: Result<T>?) {
		scope.add(this, callback)
		_callbacks.add(callback)
		ObsAmbient.callbackAdded(this, oldValue)
	}
	override fun removeCallback(scope: Callbacks, callback: ObsCallback<in T>) {
		scope.removeCallback(this, callback)
	}

	internal fun runCallback(callback: ObsCallback<in T>, old: Result<T>?, value: Result<T>) {
		try {
			callback.run(old, value)
		} catch (e: Throwable) {
			if (logger.isErrorEnabled) logger.log(LoggingLevel.ERROR, "Callback failed from $old to $value", e)
		}
	}

	override fun get(): T = valueOrException.getOrThrow()
	override val valueOrException: Result<T>
		get() = nonLinkingValueOrException.also { ObsAmbient.addDependencyFromCurrentlyRefreshedTo(this, it) }

	internal fun <T> addDependency(obs: Var<T>, value: Result<T>) {
		when {
			// A Var read twice during one computation keeps only the first value seen; reading
			// itself is reported, and thrown only in tests.
			dependencies.any { it.obs === obs } -> return
			obs === this -> IllegalStateException("[#VAR] $obs is dependent on itself").also { if (BuildConfig.IS_TEST) throw it else assertionFailed(it) }
			else -> {
				dependencies += Dep(obs, value)
				obs.dependents += this
			}
		}
	}

	override fun refresh() {
		markDirty()
		// Dropping the cache matters because revalidation is only tried when a cached value
		// exists, so the next read always recomputes.
		cachedValueIsUpToDate = false
		cachedValue = null
		clearDependencies()
		ObsAmbient.applyPending()
	}
	private fun markDirty() {
		// Only an up-to-date Var propagates; one already stale has notified its dependents before,
		// which stops repeated visits through shared dependents. The list is cleared because
		// dependents re-register when they revalidate or recompute.
		if (cachedValueIsUpToDate) {
			cachedValueIsUpToDate = false
			ObsAmbient.setOldValue(this, cachedValue)
			// next() returns null once all live dependents have been visited
			val iterator = dependents.IteratorLike()
			while (true) (iterator.next() ?: break).markDirty()
			dependents.clear()
		}
	}

	private fun clearDependencies() {
		dependencies.forEach { it.obs.dependents -= this }
		dependencies.clear()
	}
	override val nonLinkingValueOrException: Result<T>
		get() {
			val cachedValue = this.cachedValue
			if (cachedValue != null) {
				if (cachedValueIsUpToDate) return cachedValue
				if (areDepsUpToDate()) {
					// Revalidation re-registers with each dependency because markDirty cleared
					// their dependents lists.
					dependencies.forEach { it.obs.dependents += this }
					cachedValueIsUpToDate = true
					return cachedValue
				}
			}

			ObsAmbient.startRefreshing(this)
			clearDependencies()
			try {
				cachedValueFunction = f
				val interimValue = f.get()
				// Example: with success(3) cached and f yielding 3 under the equality test, the
				// old Result object is kept, so dependents comparing by reference in
				// areDepsUpToDate still treat it as unchanged.
				if (cachedValue == null || cachedValue.isFailure || !equalityTest(interimValue, cachedValue.getOrThrow()))
					this.cachedValue = Result.success(interimValue)
			} catch (e: Throwable) {
				// Only cache a new exception if none is cached yet, so that repeated failures
				// don't flood the error stream
				if (cachedValue == null || cachedValue.isSuccess) this.cachedValue = Result.failure(e)
				if (logger.isErrorEnabled) logger.log(LoggingLevel.ERROR, "[#VAR] Exception in Var update cached=$cachedValue", e)
			}
			val result = this.cachedValue!!
			if (!isSilent && logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, "[#OBS] Value changed for ${name ?: "?"}: $result", null)
			cachedValueIsUpToDate = true
			ObsAmbient.finishedRefreshing(this)
			return result
		}
	private fun areDepsUpToDate(): Boolean {
		if (cachedValueFunction !== f) return false
		for (dep in dependencies) {
			// Reference comparison: an equal value cached as a new object counts as changed and
			// forces recomputation.
			if (dep.valueOrException.getValueOrException() !== dep.obs.nonLinkingValueOrException.getValueOrException()) return false
		}
		return true
	}

	override fun silent(value: Boolean): Var<T> { isSilent = value; return this }

	fun debugDeps() = AsciiTree.drawTree<Var<*>>(this, children = { obs -> obs.dependencies.map { it.obs } })

	/**
	 * Replacing the test marks this Var stale, so the next read recomputes with it.
	 */
	var equalityTest: (T, T) -> Boolean = defaultEqualityTest
		set(value) {
			field = value
			markDirty()
			ObsAmbient.applyPending()
		}

	companion object {
		private val defaultEqualityTest: (Any?, Any?) -> Boolean = { a, b -> a == b }
		fun <T> bind(f: () -> T): Var<T> = Var(Gettable.of(f))
		/**
		 * Any read before a source is bound throws IllegalStateException, which the getter caches
		 * as a failure.
		 */
		fun <T> lateInit(): Var<T> = Var(Gettable.of<T> { throw IllegalStateException("Not initialized") })
	}
}

/**
 * Reads the current value through invoke() and stores the sum through remAssign.
 */
operator fun Var<Int>.plusAssign(value: Int) = remAssign(invoke() + value)
