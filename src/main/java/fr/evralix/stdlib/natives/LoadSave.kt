/*
 * Pairs loading and saving of one value type at an AbsolutePath.
 */
package fr.evralix.stdlib.natives

interface LoadSave<T> {
	fun load(from: AbsolutePath): T
	fun save(value: T, to: AbsolutePath)
}
