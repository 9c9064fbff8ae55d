/*
 * Converts between Kotlin primitives and untyped db values. invoke produces the value to write,
 * and invokeReverse reads one back leniently: it takes the exact type, any Number or a parseable
 * String, and returns null otherwise. Int, Long and Float are written as Double.
 */
package fr.evralix.stdlib.firebase

import fr.evralix.stdlib.Converter
import kotlin.text.toBooleanStrictOrNull

object FirebaseConverters {
    object JsonBooleanConverter: Converter<Boolean, FirValue> {
        override fun invoke(p1: Boolean) = p1
        /**
         * Only the exact strings "true" or "false" parse.
         */
        override fun invokeReverse(u: FirValue) = when (u) { is Boolean -> u; is String -> u.toBooleanStrictOrNull(); else -> null }
    }
    object JsonDoubleConverter: Converter<Double, FirValue> {
        override fun invoke(p1: Double) = p1 as FirValue
        override fun invokeReverse(u: FirValue) = when (u) { is Double -> u; is Number -> u.toDouble(); is String -> u.toDoubleOrNull(); else -> null }
    }
    object JsonFloatConverter: Converter<Float, FirValue> {
        /**
         * Goes through the decimal string, so 0.1f becomes 0.1 rather than 0.10000000149011612.
         */
        override fun invoke(p1: Float) = p1.toString().toDouble()
        override fun invokeReverse(u: FirValue) = when (u) { is Number -> u.toFloat(); is String -> u.toFloatOrNull(); else -> null }
    }
    object JsonIntConverter: Converter<Int, FirValue> {
        override fun invoke(p1: Int) = p1.toDouble()
        /**
         * toInt truncates, so a stored 3.9 reads as 3, while the string "3.0" gives null.
         */
        override fun invokeReverse(u: FirValue) = when (u) { is Int -> u; is Number -> u.toInt(); is String -> u.toIntOrNull(); else -> null }
    }
    object JsonLongConverter: Converter<Long, FirValue> {
        override fun invoke(p1: Long) = p1.toDouble() // numbers are written as doubles
        override fun invokeReverse(u: FirValue) = when (u) { is Long -> u; is Number -> u.toLong(); is String -> u.toLongOrNull(); else -> null }
    }
    object JsonStringConverter: Converter<String, FirValue> {
        override fun invoke(p1: String): FirValue = p1
        /**
         * A stored 5.0 reads back as "5.0".
         */
        override fun invokeReverse(u: FirValue) = when (u) { is String -> u; is Number, is Boolean -> u.toString(); else -> null }
    }
}
