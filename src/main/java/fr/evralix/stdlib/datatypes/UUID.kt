package fr.evralix.stdlib.datatypes

/** A 128-bit universally unique identifier, as its [high] and [low] 64 bits. */
interface UUID {
    val high: Long
    val low: Long

    /** Reads and writes the standard text form, e.g. "123e4567-e89b-12d3-a456-426614174000". */
    companion object {
        fun parse(text: String): UUID = UUIDImpl(text)
        fun parseUUIDHighBits(text: String): Long = java.util.UUID.fromString(text).mostSignificantBits
        fun parseUUIDLowBits(text: String): Long = java.util.UUID.fromString(text).leastSignificantBits
        fun toString(high: Long, low: Long): String = java.util.UUID(high, low).toString()
    }
}
