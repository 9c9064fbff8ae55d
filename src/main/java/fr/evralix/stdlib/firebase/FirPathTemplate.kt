/*
 * A parameterized path: get fills it, and matches parses a path string back.
 */
package fr.evralix.stdlib.firebase

interface FirPathTemplate<T, P, V> : JsonConvertible<V> {
	operator fun get(param: P): FirPath<T, V>
	fun matches(path: String): P?
	fun template(firstWildcardIndex: Int): CFTemplate
}
