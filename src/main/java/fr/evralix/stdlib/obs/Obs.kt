package fr.evralix.stdlib.obs

import fr.evralix.stdlib.Gettable

/**
 * Reading the value links this object to the one currently being refreshed, unless the non-linking
 * accessor is used.
 */
abstract class Obs<out T>: Gettable<T> {
	/**
	 * Get this object's [Result] value
	 */
	abstract val valueOrException: Result<T>

	/** Get this object's [Result] value without linking it to the object currently being refreshed */
	abstract val nonLinkingValueOrException: Result<T>

	abstract val f: Gettable<T>
	/**
	 * Lets obs() stand for obs.get().
	 */
	operator fun invoke(): T = get()

	/** Refresh this object's value */
	abstract fun refresh()

	/** Add a [ObsCallback] to this object */
	abstract fun addCallback(scope: Callbacks, callback: ObsCallback<in T>)

	/** Remove a callback to this object */
	abstract fun removeCallback(scope: Callbacks, callback: ObsCallback<in T>)

	/**
	 * Returns this object set as "silent" according to [value].
	 */
	abstract fun silent(value: Boolean = false): Obs<T>

	/**
	 * Returns this object's dependencies.
	 */
	abstract val dependencies: Set<Var.Dep<*>>
	@JvmField
	var name: String? = null
}
