/*
 * A map defined for every key: containsKey is always true, and get returns V rather than V?.
 */
package fr.evralix.stdlib.structures

interface FullMap<K, V>: Map<K, V> {
	override fun containsKey(key: K): Boolean =
		true
	override operator fun get(key: K): V
}
