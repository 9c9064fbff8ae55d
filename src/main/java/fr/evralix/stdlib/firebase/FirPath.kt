/*
 * A route of string keys into a Firebase object, with the converter for the value at its end.
 */
package fr.evralix.stdlib.firebase

interface FirPath<in T, V> : JsonConvertible<V> {
    val asString: String
    val steps: Array<String>
}
