/*
 * Presents a Firebase dictionary stored with string keys as a Kotlin Map with typed keys and
 * values, plus a set operator that writes straight through to it. Keys pass through keyConverter
 * in both directions. Values go through the valueToFir and firToValue lambdas, which get the key
 * as receiver. Size, keys, membership and iteration all read the EntrySet, which is built lazily
 * from dictEntrySet.
 */
package fr.evralix.stdlib.firebase

import fr.evralix.stdlib.Adapter
import fr.evralix.stdlib.Converter
import java.util.AbstractMap.SimpleEntry
import kotlin.collections.AbstractMap
import kotlin.collections.AbstractSet

class FirMap<K, V> internal constructor(
    val underlying: RdMap<String, Any>,
    private val keyConverter: Converter<K, String>,
    private val valueToFir: K.(V) -> Any?,
    private val firToValue: K.(Any) -> V?,
) : AbstractMap<K, V>() {
	
	/**
	 * Adapts a value Converter that ignores the key into the receiver lambdas used by the primary
	 * constructor.
	 */
	internal constructor(
		underlying: RdMap<String, Any>,
		keyConverter: Converter<K, String>,
		valueConverter: Converter<V, Any>,
	) : this(underlying, keyConverter, { valueConverter(it) }, { valueConverter.invokeReverse(it) })

	operator fun set(key: K, value: V?) {
        val firKey = keyConverter(key)
        val firValue = value?.let { key.valueToFir(it) }
        // A null value, or one that valueToFir maps to null, deletes the key instead of storing
        // it.
        if (firValue == null) FirValueConversions.removeFromDict(underlying, firKey) else FirValueConversions.setDict(underlying, firKey, firValue)
    }

    override fun get(key: K): V? = FirValueConversions.getDict(underlying, keyConverter(key))?.let { key.firToValue(it) }

    private val dictEntrySet: Set<Map.Entry<String, Any>> by lazy { FirValueConversions.dictEntries(underlying) }
    /**
     * Counts only the entries that convert back, not the raw dictionary size.
     */
    override val size get() = entries.size

    override val keys: Set<K> by lazy { entries.mapTo(mutableSetOf()) { it.key } }

    override val entries: Set<Map.Entry<K, V>> by lazy { EntrySet() }

    private inner class EntrySet : AbstractSet<Map.Entry<K, V>>() {
        // Entries whose key or value can't be converted back are skipped
        val entries: Set<SimpleEntry<K, V>> by lazy {
            dictEntrySet.mapNotNullTo(mutableSetOf()) { (firKey, firValue) ->
                val key = keyConverter.invokeReverse(firKey) ?: return@mapNotNullTo null
                val value = key.firToValue(firValue) ?: return@mapNotNullTo null
                SimpleEntry(key, value)
            }
        }
        override val size get() = entries.size
        override fun isEmpty(): Boolean = entries.isEmpty()
        override fun contains(element: Map.Entry<K, V>): Boolean = element in entries
        override fun containsAll(elements: Collection<Map.Entry<K, V>>): Boolean = elements.all { it in entries }
        override fun iterator(): Iterator<Map.Entry<K, V>> = entries.iterator()
    }

    override fun isEmpty(): Boolean = entries.isEmpty()

    /**
     * Equality and hashing look only at the underlying dictionary, so two maps with different
     * converters over the same dictionary are equal.
     */
    override fun equals(other: Any?): Boolean = other is FirMap<*, *> && underlying == other.underlying
	override fun hashCode(): Int = underlying.hashCode()
    override fun toString(): String = underlying.toString()

    companion object {
		fun create() = FirMap<String, Any>(FirValueConversions.newEmptyFirDict(), Adapter.identity(), Adapter.identity())
    }
}
