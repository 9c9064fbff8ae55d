/*
 * Pools byte arrays of one fixed size; the shared default hands out 1024-byte buffers.
 */
package fr.evralix.stdlib.structures

class ByteArrayPool(private val size : Int) : AbstractSynchronizedPool<ByteArray>() {
        override fun create() = ByteArray(size)

    companion object {
        @JvmField
        val default: ByteArrayPool =
            ByteArrayPool(1024)

    }
}
