package fr.evralix.stdlib.structures

/**
 * Arrays must hold the null key at index 0, then every constant in ordinal order.
 */
class FullEnumMapWithNull<E: Enum<E>, V> (keysArray: Array<E?>, valuesArray: Array<V>): EnumLikeMap<E?, V>(keysArray, valuesArray) {

	// The null key is stored first, enum constants follow in ordinal order
	override fun index(key: E?): Int =
		if (key == null)
			0
		else
			key.ordinal+1
}
