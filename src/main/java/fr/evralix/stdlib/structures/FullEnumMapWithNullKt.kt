/*
 * Builds FullEnumMapWithNull maps by putting null ahead of the enum constants. The function f is
 * therefore also called for the absent key, and its result lands at index 0, matching the class's
 * index().
 */
@file:JvmName("FullEnumMapWithNullKt")

package fr.evralix.stdlib.structures

inline fun <reified E : Enum<E>, reified V> fullEnumMapWithNull(enumValues: Array<E>, f: (E?) -> V): FullEnumMapWithNull<E, V> {
    val keysArray = arrayOf(null, *enumValues)
    val valuesArray = keysArray.map(f).toTypedArray()
    return FullEnumMapWithNull(keysArray, valuesArray)
}

inline fun <reified E: Enum<E>, reified V> Array<E>.fullMapWithNull(f: (E?) -> V): FullEnumMapWithNull<E, V> {
    val keysArray = arrayOf(null, *this)
    val valuesArray = keysArray.map(f).toTypedArray()
    return FullEnumMapWithNull(keysArray, valuesArray)
}
