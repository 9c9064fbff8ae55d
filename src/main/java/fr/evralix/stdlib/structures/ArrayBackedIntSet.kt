/*
 * Read-only Set view over an IntArray without copying it; contains scans the array linearly.
 */
package fr.evralix.stdlib.structures

class ArrayBackedIntSet(
    val array: IntArray,
) : AbstractSet<Int>() {

    override val size: Int
        get() = array.size

    override fun contains(element: Int) = array.contains(element)
    override fun isEmpty() = array.isEmpty()
    override fun iterator() = array.iterator()
}
