/*
 * Read-only view of two lists one after the other; with first.size 3, index 4 reads second[1].
 */
package fr.evralix.stdlib.structures

class ConcatList<E>(private val first: List<E>, private val second: List<E>) : AbstractList<E>() {
	override fun get(index: Int): E {
		val i = index - first.size
		return if (i < 0) first[index]
		else second[i]
	}
	override val size: Int get() = first.size + second.size
}
