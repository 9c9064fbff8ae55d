/*
 * Implements FirPath from an array of key steps and a value converter.
 */
package fr.evralix.stdlib.firebase

import fr.evralix.stdlib.Converter

class ArrayFirPath<T, V>(
        override val steps: Array<String>,
        override val converter: Converter<V, Any>) : FirPath<T, V> {
    /**
     * Joined with slashes once on first read, then cached.
     */
    override val asString: String by lazy {
        steps.joinToString("/")
    }
}
