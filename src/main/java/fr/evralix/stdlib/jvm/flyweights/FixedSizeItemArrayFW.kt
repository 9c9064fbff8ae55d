/*
 * Views native memory as a 4-byte item count followed by equal-size items; get re-points one
 * reusable flyweight at an item, e.g. index 2 with itemSize 16 gives offset 36.
 */
package fr.evralix.stdlib.jvm.flyweights

import fr.evralix.stdlib.structures.AbstractListInterface

open class FixedSizeItemArrayFW<F:Flyweight> (private val itemSize:Int, private val defaultFlyweight:F?) :Flyweight(), AbstractListInterface<F> {

    companion object {
        // Bytes taken by the item count stored before the items
        const val COUNT_SIZE = 4
    }
    override val size get() = getInt(0)
    override fun get(index:Int):F = get(index, defaultFlyweight!!)
    fun get(index:Int, flyweight:F):F = wrap(flyweight, index*itemSize + COUNT_SIZE)
}
