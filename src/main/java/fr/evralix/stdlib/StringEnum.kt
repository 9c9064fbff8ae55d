package fr.evralix.stdlib

/**A value identified by a raw string. */
interface StringEnum {
    /**
     * The raw string that identifies this value.
     */
    val rawValue: String
}
