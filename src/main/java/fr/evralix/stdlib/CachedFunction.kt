/*
 * Memoizes f: a value already in underlying is reused, or else f(k) is computed and stored.
 */
package fr.evralix.stdlib

class CachedFunction<K, V>(val underlying: MutableMap<K, V> = mutableMapOf(), private val f: (K) -> V) {
    operator fun get(k: K): V { return underlying.getOrPut(k) { f(k) } }
    operator fun invoke(k: K): V = get(k)
}
