/*
 * Three estimate levels, low to high, with a cached values array.
 */
package fr.evralix.stdlib

enum class Estimation {
    low, medium, high;

    companion object {
        @JvmField
        val values: Array<Estimation> = enumValues()
    }
}
