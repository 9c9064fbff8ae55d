/*
 * Views a length-prefixed byte array in raw memory: a 4-byte count at offset 0, then the bytes.
 * bytes copies them into a new array on each call, while inputStream reads them straight from
 * memory without a copy.
 */
package fr.evralix.stdlib.jvm.flyweights

import fr.evralix.stdlib.TheUnsafe
import java.io.InputStream
import kotlin.jvm.JvmStatic
import sun.misc.Unsafe

class ByteArrayFW : Flyweight() {
    companion object {
        const val OFFSET_SIZE = 0
        const val OFFSET_BYTES = 4

        @JvmStatic
        fun size(bytes: ByteArray) = bytes.size + 4
    }

    val size get() = getInt(OFFSET_SIZE)
    val bytes get() = getBytes(OFFSET_BYTES, ByteArray(size))

    fun inputStream() = ByteArrayFWInputStream(
        _address + OFFSET_BYTES,
        _address + OFFSET_BYTES + size
    )

    class ByteArrayFWInputStream(
        private var address: Long,
        private val endAddress: Long
    ) : InputStream() {
        override fun skip(n: Long) = minOf(n, endAddress - address).also { address += it }

        override fun read(): Int {
            return if (address == endAddress) -1
            else TheUnsafe.UNSAFE.getByte(address++).toInt() and 0xFF
        }

        override fun read(b: ByteArray, off: Int, len: Int): Int {
            // End of stream must be reported as -1, not as 0 bytes read
            if (len > 0 && address == endAddress) return -1
            // Caps the copy at the bytes left, and a len of 0 returns 0.
            val size = minOf(len, (endAddress - address).toInt())
            // A null source object makes the address absolute, and the destination offset is the
            // array base plus off.
            TheUnsafe.UNSAFE.copyMemory(null, address, b, (Unsafe.ARRAY_BYTE_BASE_OFFSET + off).toLong(), size.toLong())
            this.address += size
            return size
        }
    }
}
