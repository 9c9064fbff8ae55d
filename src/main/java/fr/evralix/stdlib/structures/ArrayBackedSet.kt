/*
 * Read-only Set view over an existing array; membership scans linearly, and writes to the array
 * show through.
 */
package fr.evralix.stdlib.structures

class ArrayBackedSet<T>(
    val array: Array<T>,
) : AbstractSet<T>() {
    override val size: Int
        get() = array.size
    override fun contains(element: T): Boolean = array.contains(element)
    override fun isEmpty(): Boolean = array.isEmpty()
    override fun iterator(): Iterator<T> = array.iterator()

    @Suppress("UNCHECKED_CAST")
    override fun toArray(): Array<Any?> = array as Array<Any?>
}
