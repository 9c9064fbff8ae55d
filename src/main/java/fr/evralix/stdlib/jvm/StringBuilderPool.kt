/*
 * Pools StringBuilders: create allocates initialSize capacity, and reset sets the length to zero,
 * clearing the text but keeping the capacity.
 */
package fr.evralix.stdlib.jvm

import fr.evralix.stdlib.structures.AbstractSynchronizedPool

class StringBuilderPool(private val initialSize: Int): AbstractSynchronizedPool<java.lang.StringBuilder>() {

    override fun create() = StringBuilder(initialSize)

    override fun reset(obj: StringBuilder) {
        obj.setLength(0)
    }

    companion object {
        @JvmField
        val default = StringBuilderPool(2048)
    }

}
