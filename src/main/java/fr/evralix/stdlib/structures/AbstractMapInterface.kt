/*
 * Map members derived from the entries set alone, so an implementer supplies only entries. Keys
 * and values are live views over those entries, and size, containsKey, containsValue and lookup
 * all scan them.
 */
package fr.evralix.stdlib.structures

interface AbstractMapInterface<K, V> : Map<K, V> {
    override val keys: Set<K> get() = KeySet(entries)
    override val size: Int get() = entries.size
    override val values: Collection<V> get() = Values(entries)

    override fun containsKey(key: K) = keys.contains(key)
    override fun containsValue(value: V) = values.contains(value)

    /**
     * Linear scan that returns the value of the first entry whose key is equal, or null when none
     * matches.
     */
    override operator fun get(key: K): V? = entries.firstOrNull { it.key == key }?.value
    override fun isEmpty(): Boolean = size == 0

    class KeySet<K>(private val entries: Set<Map.Entry<K, *>>) : AbstractSet<K>() {
        override val size get() = entries.size

        override fun iterator(): Iterator<K> = entries.iterator().map(Map.Entry<K, *>::key)
    }
    class Values<V>(private val entries: Set<Map.Entry<*, V>>) : AbstractCollection<V>() {
        override val size get() = entries.size

        override fun iterator(): Iterator<V> = entries.iterator().map(Map.Entry<*, V>::value)
    }
}
