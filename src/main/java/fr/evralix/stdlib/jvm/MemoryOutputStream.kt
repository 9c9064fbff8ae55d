/*
 * OutputStream writing bytes directly to raw memory at address and moving address past each write.
 * No bounds are checked, so the caller keeps writes inside valid memory.
 */
package fr.evralix.stdlib.jvm

import fr.evralix.stdlib.TheUnsafe
import fr.evralix.stdlib.jvm.flyweights.appendByte
import fr.evralix.stdlib.jvm.flyweights.appendByteArrayWithoutLength

import java.io.OutputStream

class MemoryOutputStream(@JvmField var address: Long): OutputStream() {
	override fun write(b: Int) {
		address = TheUnsafe.UNSAFE.appendByte(address, b.toByte())
	}

	override fun write(b: ByteArray, off: Int, len: Int) {
		address = TheUnsafe.UNSAFE.appendByteArrayWithoutLength(address, b, off, off + len)
	}
}
