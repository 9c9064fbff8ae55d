/*
 * Stores a 128-bit identifier as two Longs, parsing and formatting through UUID's companion
 * helpers. Equality accepts any UUID whose halves match.
 */
package fr.evralix.stdlib.datatypes

class UUIDImpl(override val high: Long, override val low: Long) : UUID {
    constructor(text: String) : this(UUID.Companion.parseUUIDHighBits(text), UUID.Companion.parseUUIDLowBits(text))
    override fun hashCode() = high.toInt() xor low.toInt()
    override fun equals(other: Any?) = (other === this) || (other is UUID && high == other.high && low == other.low)
    override fun toString() = UUID.Companion.toString(high, low)
}
