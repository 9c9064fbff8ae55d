/*
 * Extension helpers that map files into memory, copy a buffer's remaining bytes out without moving
 * it, and read unsigned bytes. readToAddress copies remaining bytes to a raw address, using an
 * array copy for heap buffers and a memory copy otherwise.
 */
package fr.evralix.stdlib.jvm

import fr.evralix.stdlib.Address
import fr.evralix.stdlib.TheUnsafe
import fr.evralix.stdlib.positionAddress
import fr.evralix.stdlib.jvm.flyweights.appendByteArrayWithoutLength
import fr.evralix.stdlib.memory.toRegion

import java.io.File
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.MappedByteBuffer
import java.nio.channels.FileChannel

fun File.memoryMapped(writable: Boolean, length: Long? = null): MappedByteBuffer {
	val file = RandomAccessFile(this, if (writable) "rw" else "r")
	val l = length ?: file.length()
	val mode = if (writable) FileChannel.MapMode.READ_WRITE else FileChannel.MapMode.READ_ONLY
	// A mapping stays valid after its channel is closed, so closing the file here does not affect
	// the returned buffer.
	return file.use { it.channel.map(mode, 0, l) }
}
fun File.toRegion(writable: Boolean = false, length: Long? = null) = memoryMapped(writable, length).toRegion()

fun ByteBuffer.toByteArray(): ByteArray {
	val position = position()
	// Position is restored after the bulk read, so the buffer is left unchanged.
	return ByteArray(remaining()).also { get(it);position(position) }
}

/**
 * Masking with 0xFF turns a signed byte such as -1 into 255.
 */
fun ByteBuffer.getUnsignedInt(position: Int): Int = (this[position].toInt() and 0xFF)
fun ByteBuffer.getUnsigned(): Int = (this.get().toInt() and 0xFF)

fun ByteBuffer.readToAddress(target: Address): Address {
	val remaining = remaining()
	if (hasArray()) {
		TheUnsafe.UNSAFE.appendByteArrayWithoutLength(target, array(), arrayOffset() + position(), arrayOffset() + position() + remaining)
	} else {
		TheUnsafe.UNSAFE.copyMemory(positionAddress, target, remaining.toLong())
	}
	// The buffer is fully consumed, and the result is the address just past the copied bytes.
	position(limit())
	return target + remaining
}
