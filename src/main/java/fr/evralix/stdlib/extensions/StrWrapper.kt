/*
 * Wraps a string as a CharSequence; equality needs the same concrete class and identical text,
 * while hashCode returns hashCI, computed once at construction.
 */
package fr.evralix.stdlib.extensions

import fr.evralix.stdlib.structures.Wrapper

open class StrWrapper(value: String) : Wrapper<String>(value), CharSequence by value {
	@JvmField
	val hashCI = value.hashCaseInsensitive

	override fun get(index: Int): Char = value[index]

	override val length: Int get() = value.length

	override fun hashCode(): Int = hashCI

	override fun equals(other: Any?): Boolean {
		return when {
			other === this -> true
			// Checking the cached hashCI first skips most text comparisons for unequal values.
			other is StrWrapper && other::class == this::class -> hashCI == other.hashCI && other.value == value
			else -> false
		}
	}

	override fun toString(): String = value
}
