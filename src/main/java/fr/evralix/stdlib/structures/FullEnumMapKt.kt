/*
 * Builds FullEnumMap values from enum constants and derives new maps from existing ones. Each
 * builder passes FullEnumMap a keys array and a values array of the same length, where values[i]
 * belongs to keys[i]. The existing map's arrays are copied or remapped, never written in place.
 */
@file:JvmName("FullEnumMapKt")

package fr.evralix.stdlib.structures

inline fun <E: Enum<E>, V, reified W> FullEnumMap<E, V>.mapValues(f: (E, V) -> W): FullEnumMap<E, W> =
	FullEnumMap(keysArray,valuesArray.mapIndexed { ord, v -> f(keysArray[ord],v) }.toTypedArray())

/**
 * Copies the values array so the receiver stays unchanged, then writes at key.ordinal, which
 * assumes keysArray lists constants in ordinal order.
 */
fun <E: Enum<E>, V> FullEnumMap<E, V>.with(key: E, value: V): FullEnumMap<E, V> {
	val newValues = valuesArray.copyOf()
	newValues[key.ordinal] = value
	return FullEnumMap(keysArray, newValues)
}

/**
 * Duplicate values collapse: the later ordinal wins, but the linked map keeps the first insertion
 * slot, so A->1, B->1 yields {1=B}.
 */
fun <E: Enum<E>, V> FullEnumMap<E, V>.reverse(): Map<V,E> =
		linkedMapOf<V, E>().apply {
			with(this@reverse ) {
				for (ord in 0 until size)
					put(valuesArray[ord], keysArray[ord])
			}
		}

inline fun <E: Enum<E>, reified V> fullEnumMap(enumValues: Array<E>, f: (E) -> V): FullEnumMap<E, V> =
	FullEnumMap(enumValues, Array(enumValues.size) { f(enumValues[it]) })

/**
 * The iterator walks the list in the same order toTypedArray used, so value i is computed from key
 * i.
 */
inline fun <reified E: Enum<E>, reified V> fullEnumMap(enumValues: List<E>, f: (E) -> V): FullEnumMap<E, V> {
	val keysArray = enumValues.toTypedArray()
	val iterator = enumValues.iterator()
	return FullEnumMap(keysArray, Array(enumValues.size) { f(iterator.next()) })
}

inline fun <reified E: Enum<E>, reified V> fullEnumMap(f: (E) -> V): FullEnumMap<E, V> =
	fullEnumMap(enumValues<E>(), f)


inline fun <reified E: Enum<E>, reified V> List<E>.fullMap(f: (E) -> V): FullEnumMap<E, V> {
	val keysArray = toTypedArray()
	val valuesArray = keysArray.map(f).toTypedArray()
	return FullEnumMap(keysArray, valuesArray)
}

inline fun <E: Enum<E>, reified V> Array<E>.fullMap(f: (E) -> V): FullEnumMap<E, V> {
	val keysArray = this
	val valuesArray = keysArray.map(f).toTypedArray()
	return FullEnumMap(keysArray, valuesArray)
}
