/*
 * Maps the first length bytes of a file to a raw address through Mmap, giving address and
 * endAddress bounds. Reads copy from that memory into direct buffers, and writes go through a
 * MemoryOutputStream at an offset. sync flushes the contents to disk. close unmaps before closing
 * the channel and file.
 */
package fr.evralix.stdlib.jvm

import fr.evralix.stdlib.Address
import fr.evralix.stdlib.TheUnsafe
import fr.evralix.stdlib.copyMemoryToDirectBuffer

import java.io.Closeable
import java.io.File
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.channels.FileChannel

class HugeFile(@JvmField val path: File, val mode: FileChannel.MapMode, @JvmField val length: Long = path.length()): Closeable {
	/**
	 * Unless the mode is READ_ONLY, the file size is set to length before mapping, so the whole
	 * mapped range is backed by the file. A smaller length truncates it.
	 */
	private val raf = RandomAccessFile(path, if (mode == FileChannel.MapMode.READ_ONLY) "r" else "rw").also { if (mode != FileChannel.MapMode.READ_ONLY) it.setLength(length) }
	@JvmField val channel: FileChannel = raf.channel
	/**
	 * The MapMode is turned into the integer code the private map method takes; any other mode
	 * throws.
	 */
	@JvmField val address: Address = channel.mmap(when (mode) {
		FileChannel.MapMode.READ_ONLY -> 0
		FileChannel.MapMode.READ_WRITE -> 1
		FileChannel.MapMode.PRIVATE -> 2
		else -> throw IllegalArgumentException("Unknown MapMode $mode")
	}, 0, length)
	@JvmField val endAddress = address + length

	fun sync() {
		channel.force(false)
	}

	fun outputStream(offset: Long): MemoryOutputStream = MemoryOutputStream(address + offset)

	fun copyToBuffer(target: ByteBuffer, offset: Address, length: Int = target.remaining()): Int {
		// The offset is relative to address. The count is clamped between zero and both the bytes
		// left after offset and Int.MAX_VALUE. For example, length 100, offset 90 and a request of
		// 50 copy 10.
		val byteCount = length.toLong().coerceIn(0, minOf(endAddress - address - offset, Int.MAX_VALUE.toLong())).toInt()
		TheUnsafe.UNSAFE.copyMemoryToDirectBuffer(target, address + offset, byteCount)
		target.position(target.position() + byteCount)
		return byteCount
	}

	override fun close() {
		Mmap.munmap(address, length)
		channel.close()
		raf.close()
	}
}
