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

/** @return A [GetSet] whose [Gettable.get] falls back to the given [def] if this one's returns `null`. */
fun <T: Any> GetSet<T?>.withDefault(def: T) = object: GetSet<T> {
	// The default is never stored, so the underlying value stays null until it is set.
	override fun get() = this@withDefault.get() ?: def
	override fun set(value: T) = this@withDefault.remAssign(value)
}

/**
 * Sets this [GetSet]'s value to the result of the given [value] if [get]ting it returns `null`.
 * @return This [GetSet]'s new value.
 */
inline fun <T: Any> GetSet<T?>.getOrPut(value: () -> T): T {
	// The value block runs only when get returns null. The result is stored, so later calls skip
	// it.
	var v = get()
	if(v==null) {
		v = value()
		set(v)
	}
	return v
}

/**
 * A shortcut to get rid of complex types when dealing with [T]`?` and converting it to [U]`?`,
 * that is using [map] with null-passing versions of both [f] and [g].
 */
inline fun <T: Any, U: Any> GetSet<T?>.mapNullable(crossinline f: (T) -> U, crossinline g: (U) -> T) =
	map({ if(it!=null) f(it) else null }, { if(it!=null) g(it) else null })
