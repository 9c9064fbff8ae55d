/*
 * Streams bytes straight from native memory between a start address and an exclusive end, using
 * Unsafe reads and a private cursor. The ByteBuffer it may be built from never has its position
 * moved.
 */
package fr.evralix.stdlib.memory

import fr.evralix.stdlib.TheUnsafe
import fr.evralix.stdlib.copyMemoryToArray
import fr.evralix.stdlib.limitAddress
import fr.evralix.stdlib.positionAddress

import java.io.IOException
import java.io.InputStream
import java.nio.ByteBuffer

import kotlin.math.min

class MemoryInputStream(
		start: Long,
		/**
		 * Exclusive
		 */
		private val end: Long
) : InputStream() {

	constructor(buf: ByteBuffer) : this(buf.positionAddress, buf.limitAddress)

	private val unsafe = TheUnsafe.UNSAFE

	private var pos = start

	private var mark = 0L

	override fun read(): Int {
		// Masking returns each byte as 0..255, so -1 appears only at the end of the memory.
		return if (pos == end) -1 else unsafe.getByte(pos++).toInt() and 0xFF
	}

	override fun read(b: ByteArray, off: Int, len: Int): Int {
		if (pos == end) return -1
		val toCopy = min(len, available())
		unsafe.copyMemoryToArray(pos, b, toCopy.toLong(), off)
		pos += toCopy
		return toCopy
	}

	override fun skip(n: Long): Long {
		// A negative count skips nothing, and a skip never moves past end.
		val toSkip = n.coerceIn(0, end - pos)
		pos += toSkip
		return toSkip
	}

	override fun available(): Int {
		return (end - pos).toInt()
	}

	override fun reset() {
		// A mark of 0 stands for unset, so calling reset before any mark throws.
		if (mark == 0L) throw IOException("Mark was not set")
		pos = mark
	}

	override fun mark(readlimit: Int) {
		mark = pos
	}

	override fun markSupported(): Boolean {
		return true
	}
}
