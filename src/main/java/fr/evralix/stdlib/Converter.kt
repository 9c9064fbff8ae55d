/*
 * Two-way conversions between types: invoke always maps forward, while invokeReverse may return
 * null when an input has no counterpart. The default methods wrap the receiver in objects that
 * delegate to it, adding a fallback for failed reverses, null pass-through, or chaining. Companion
 * factories build converters from lambdas, enum maps, ordinals, names and integer text.
 */
package fr.evralix.stdlib

import fr.evralix.stdlib.structures.FullEnumMap
import fr.evralix.stdlib.structures.reverse

interface Converter<T, U> {
    operator fun invoke(p1: T): U
    fun invokeReverse(u: U): T?

    fun toAdapter(reverseDefault: T): Adapter<T, U> {
        val outer = this
        return object : Adapter<T, U> {
            override fun invoke(p1: T) = outer(p1)
            override fun invokeReverse(u: U): T = outer.invokeReverse(u) ?: reverseDefault
        }
    }
    /**
     * A non-null value whose reverse fails also yields null, indistinguishable from a null input.
     */
    fun nullable(): Converter<T?, U?> {
        val outer = this
        return object : Converter<T?, U?> {
            override fun invoke(p1: T?): U? = if (p1 == null) null else outer(p1)
            override fun invokeReverse(u: U?): T? = if (u == null) null else outer.invokeReverse(u)
        }
    }

    infix fun <V> combineWith(other: Converter<U, V>): Converter<T, V> {
        val outer = this
        return object : Converter<T, V> {
            override fun invoke(p1: T): V = other(outer(p1))
            /**
             * Reverse runs other first, then this converter; a null from other ends the chain.
             */
            override fun invokeReverse(u: V): T? = other.invokeReverse(u)?.let { outer.invokeReverse(it) }
        }
    }

    companion object {
        fun <T : Any, U> of(convert: (T) -> U, reverse: (U) -> T?): Converter<T, U> =
            object : Converter<T, U> {
                override fun invoke(p1: T) = convert(p1)
                override fun invokeReverse(u: U) = reverse(u)
            }

        fun <E : Enum<E>> enumerated(map: FullEnumMap<E, String>): Converter<E, String> {
            // The reversed map is built once when the converter is created, not on each lookup.
            val reversedMap = map.reverse()
            return object : Converter<E, String> {
                override fun invoke(p1: E): String = map[p1]
                override fun invokeReverse(u: String): E? = reversedMap[u]
            }
        }

        /**
         * With firstIndex 1, ordinal 0 maps to 1 and 1 reverses to values[0]; out-of-range ints
         * give null.
         */
        class enumToIndex<E : Enum<E>>(private val values: List<E>, private val firstIndex: Int) : Converter<E, Int> {
            override fun invoke(p1: E): Int = p1.ordinal + firstIndex
            override fun invokeReverse(u: Int): E? = values.getOrNull(u - firstIndex)
        }

        class enumToString<E : Enum<E>>(private val values: List<E>) : Converter<E, String> {
            constructor(values: Array<E>) : this(values.toList())

            override fun invoke(p1: E): String = p1.name
            /**
             * Exact, case-sensitive linear search; unknown names give null.
             */
            override fun invokeReverse(u: String): E? = values.firstOrNull { it.name == u }
        }

        object intToString : Converter<Int, String> {
            override fun invoke(p1: Int) = p1.toString()
            /**
             * Non-numeric or out-of-range text gives null.
             */
            override fun invokeReverse(u: String): Int? = u.toIntOrNull()
        }
    }
}
