package fr.evralix.stdlib.structures

/**
 * Read-only map that computes a value for any key on first access and caches it.
 */
open class LazyFullMap<K,V>(private val compute: (key: K) -> V): FullMap<K, V> {
	private val delegate: MutableMap<K, V> = mutableMapOf()

	/**
	 * Holds only the keys computed so far.
	 */
	override val entries: Set<Map.Entry<K,V>>
		get() = delegate.entries

	override val keys: Set<K>
		get() = throw UnsupportedOperationException()

	override val size: Int
		get() = throw UnsupportedOperationException()

	override val values: Collection<V>
		get() = throw UnsupportedOperationException()

	override fun containsValue(value: V): Boolean =
		throw UnsupportedOperationException()

	/**
	 * Always false, since every key has a value.
	 */
	override fun isEmpty(): Boolean =
		false

	override operator fun get(key: K): V =
		delegate.getOrPut(key) { compute(key) }
}
