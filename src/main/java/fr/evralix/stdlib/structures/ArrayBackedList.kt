/*
 * Open read-only List view over an existing array; reads go straight to the array, so later array
 * writes show through.
 */
package fr.evralix.stdlib.structures

open class ArrayBackedList<T>(
    val array: Array<T>
) : AbstractList<T>() {
    override val size: Int
        get() = array.size
    override fun contains(element: T): Boolean = array.contains(element)
    override fun isEmpty(): Boolean = array.isEmpty()
    override fun get(index: Int): T = array[index]

    @Suppress("UNCHECKED_CAST")
    override fun toArray(): Array<Any?> = array as Array<Any?>
}
