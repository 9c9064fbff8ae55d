/*
 * Pools ByteArrayOutputStreams on a synchronized base: create allocates initialSize capacity, and
 * reset empties a stream's contents while keeping its buffer.
 */
package fr.evralix.stdlib.jvm

import fr.evralix.stdlib.structures.AbstractSynchronizedPool

import java.io.ByteArrayOutputStream

class ByteArrayOutputStreamPool(private val initialSize: Int) : AbstractSynchronizedPool<ByteArrayOutputStream>() {

    override fun create() = ByteArrayOutputStream(initialSize)

    override fun reset(obj: ByteArrayOutputStream) = obj.reset()

    companion object {
        // Shared pool whose streams start at 2048 bytes.
        @JvmField
        val default = ByteArrayOutputStreamPool(2048)
    }

}
