/*
 * Subclasses supply index, mapping a key to its slot, and keyed lookups (get, EntrySet.contains)
 * read valuesArray at that slot. keys, values, entries and iteration instead walk both arrays by
 * position, pairing keysArray[i] with valuesArray[i]. So the two arrays must have equal length,
 * and index(keysArray[i]) must equal i for lookups and iteration to agree.
 */
package fr.evralix.stdlib.structures

import java.util.AbstractMap.SimpleEntry
import kotlin.collections.Map.Entry

/**
 * An implementation of the [Map] interface that uses pre-allocated arrays of [keysArray] and [valuesArray] to provide
 * an O(1) [get] operation. This implementation is read-only.
 *
 * To create an implementation of [EnumLikeMap] with a custom lookup mechanism, the [index] function must be overridden.
 */
abstract class EnumLikeMap<E, V>(
    val keysArray: Array<E>,
    val valuesArray: Array<V>
) : FullMap<E, V> {
    /**
     * An index outside valuesArray throws; no null is returned for a missing key.
     */
    override fun get(key: E): V = valuesArray[index(key)]
    protected abstract fun index(key: E): Int
    override fun containsKey(key: E): Boolean = super<FullMap>.containsKey(key)
    override fun containsValue(value: V): Boolean = valuesArray.contains(value)
    override fun isEmpty(): Boolean = false
    override fun equals(other: Any?): Boolean = super.equals(other)
    override fun hashCode(): Int = valuesArray.getOrNull(0).hashCode()
    /**
     * Built once during construction; every later read reuses the same view.
     */
    override val entries: Set<Map.Entry<E, V>> = EntrySet()
    override val keys: Set<E> = ArrayBackedSet(keysArray)
    override val size: Int
        get() = keysArray.size
    override val values: Collection<V> = ArrayBackedList(valuesArray)
    override fun toString() =
        entries.joinToString(separator = ",  ", prefix = "{", postfix = "}") { "${it.key}=${it.value}" }

    fun forEvery(
        f: (E, V) -> Unit
    ) {
        repeat(size) { i ->
            f(keysArray[i], valuesArray[i])
        }
    }

    inner class EntrySet : Set<Entry<E, V>> {
        override val size: Int
            get() = this@EnumLikeMap.size
        /**
         * Checks by slot rather than by scanning: the entry's key is indexed and the stored value
         * compared with equals.
         */
        override fun contains(element: Entry<E, V>) =
            valuesArray[index(element.key)] == element.value
        override fun containsAll(elements: Collection<Entry<E, V>>) =
            elements.all { contains(it) }
        override fun iterator(): Iterator<Entry<E, V>> = Iter()
        override fun isEmpty() =
            this@EnumLikeMap.isEmpty()
    }

    inner class Iter() : Iterator<Entry<E, V>> {
        private var idx = 0
        override fun hasNext() = idx < this@EnumLikeMap.size
        /**
         * Each call allocates a fresh entry, then advances idx.
         */
        override fun next(): SimpleEntry<E, V> =
            SimpleEntry(
                keysArray[idx],
                valuesArray[idx]
            ).also { idx += 1 }
    }
}
