/*
 * Splits a path string into non-empty segments on '/' and joins segments back with '/'.
 */
package fr.evralix.stdlib.fir

object Firebase {
	fun splitPath(path: String): List<String> = path.split('/').filter { it.length > 0 }
	fun joinPath(segments: List<String>): String = segments.joinToString("/")
}
