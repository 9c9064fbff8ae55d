package fr.evralix.stdlib.weak

import fr.evralix.stdlib.platform

/**
 * noinline because f is stored in LazyWeak, not only called.
 */
inline fun <T> lazyWeak(noinline f: () -> T) = LazyWeak(f)
fun <K, V> weakMap(): MutableMap<K, V> = platform.weakMap()

/** A weak reference: [get] gives null once the value has been collected. */
interface Weak<out T> {
	fun get(): T?
}
