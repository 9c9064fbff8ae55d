/*
 * An observable that never changes. It returns its value directly and has no dependencies; refresh
 * and silent do nothing.
 */
package fr.evralix.stdlib.obs

import fr.evralix.stdlib.Gettable

class Const<T>(val value: T) : Obs<T>() {
	override fun get() = value
	override val f: Gettable<T> get() = this
	override val valueOrException get() = Result.success(value)
	override val nonLinkingValueOrException get() = valueOrException

	/**
	 * Fires once, immediately, with null as the old value. Nothing is stored, so removeCallback
	 * has nothing to undo.
	 */
	override fun addCallback(scope: Callbacks, callback: ObsCallback<in T>) {
		callback.run(null, valueOrException)
	}
	override fun removeCallback(scope: Callbacks, callback: ObsCallback<in T>) {}
	/**
	 * Equality is by value, so Const(1) equals another Const(1).
	 */
	override fun equals(other: Any?) = other === this || other is Const<*> && other.value == value
	override fun hashCode() = value?.hashCode() ?: 0
	override fun toString() = value.toString()

	override val dependencies get() = emptySet<Var.Dep<*>>()
	override fun refresh() {}
	override fun silent(value: Boolean) = this
	companion object {
		@JvmField val TRUE = Const(true)
		@JvmField val FALSE = Const(false)
	}
}
