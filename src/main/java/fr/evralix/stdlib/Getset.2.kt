package fr.evralix.stdlib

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
