/*
 * Writes pass values through unchanged; reads accept a List as is or rebuild one from a map keyed
 * by index strings.
 */
package fr.evralix.stdlib.firebase

import fr.evralix.stdlib.Converter

/**
 * Pass-through [Converter] between array/list values
 */
internal object FirArrayConverter : Converter<Any, Any> {
    override fun invoke(p1: Any) = p1

    /**
     * Example: {"0":a,"2":c} has size 2, so keys "0" and "1" are read, giving [a, null]; any
     * non-list, non-map value gives null.
     */
    override fun invokeReverse(u: Any): Any? =
        when (u) {
            is List<*> -> u
            is Map<*, *> -> @Suppress("UNCHECKED_CAST") (u as Map<String, Any?>).let { d -> (0 until d.size).map { i -> d["$i"] } }
            else -> null
        }
}
