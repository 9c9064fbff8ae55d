package fr.evralix.stdlib.json

/**
 * Token codes; END_CONTAINER closes both objects and arrays.
 */
object JsonStreamTokens {
    /** No more data available in the underlying data source. */
    const val BUFFER_UNDERFLOW = 0
    const val START_OBJECT = 1
    const val START_ARRAY = 2
    const val END_CONTAINER = 3
    const val VALUE_STRING = 4
    const val VALUE_BOOLEAN = 5
    const val VALUE_NULL = 6
    const val VALUE_NUMBER = 7
}
