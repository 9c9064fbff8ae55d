/*
 * Indexes by ordinal: the constant with ordinal 2 reads valuesArray[2].
 */
package fr.evralix.stdlib.structures

class FullEnumMap<E : Enum<E>, V>(
    keysArray: Array<E>,
    valuesArray: Array<V>
) : EnumLikeMap<E, V>(keysArray, valuesArray) {
    override fun index(key: E): Int {
        return key.ordinal
    }
}
