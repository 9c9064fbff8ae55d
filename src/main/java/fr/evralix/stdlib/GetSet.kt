package fr.evralix.stdlib

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/** A [ReadWriteProperty] which can also be used as a [Gettable] or a [Settable]. */
interface GetSet<T>: ReadWriteProperty<Any, T>, Gettable<T>, Settable<T> {
	companion object {
		/** Creates a [GetSet] from the given [getter] and [setter]. */
		fun <T> of(getter: () -> T, setter: (T) -> Unit): GetSet<T> = GetSetImpl(getter, setter)
	}
	
	/**
	 * The owning object and the property are ignored, so a delegated property only reads and
	 * writes through get and set.
	 */
	override fun getValue(thisRef: Any, property: KProperty<*>) = get()
	override fun setValue(thisRef: Any, property: KProperty<*>, value: T) = set(value)
	
	/** @return A [GetSet] that will apply the given [bijection] to the values it converts. */
	fun <U> map(bijection: Adapter<T, U>): GetSet<U> = of({ bijection(get()) }, { set(bijection.invokeReverse(it)) })
	/**
	 * @return A [GetSet] that will apply the given [forward] and [reverse] to the values it converts.
	 * **Important** [forward] and [reverse] MUST be the inverse functions of the other.
	 * @see [map].
	 */
	fun <U> map(forward: (T) -> U, reverse: (U) -> T): GetSet<U> = map(Adapter.Impl(forward, reverse))
}
