/*
 * Presents a list as a Set by delegating size, membership and iteration to it; contains is a
 * linear scan.
 */
package fr.evralix.stdlib.structures

class ListBackedSet<T>(val array: List<T>) : AbstractSet<T>() {
   override val size: Int = array.size
   override fun contains(element: T) = element in array
   override fun isEmpty() = array.isEmpty()
   override fun toArray(): Array<Any?> = array.toTypedArray()
   override fun iterator() = array.iterator()
}
