/*
 * Describes a native memory range [start, end) and works on it through Unsafe: comparison, search,
 * hashing, byte access, and views as buffers or streams. Companion factories allocate fresh memory
 * with a null keepAlive, which dealloc or use must free. Regions built over other owners hold the
 * owner in keepAlive, so it stays reachable while the memory is in use.
 */
package fr.evralix.stdlib.memory

import fr.evralix.stdlib.TheUnsafe.UNSAFE
import fr.evralix.stdlib.containsCaseInsensitive
import fr.evralix.stdlib.copyInto
import fr.evralix.stdlib.hash
import fr.evralix.stdlib.memoryEquals
import fr.evralix.stdlib.memoryEqualsNoBoundsCheck
import fr.evralix.stdlib.startsWith

import java.nio.charset.Charset

open class Region(@JvmField var start: Long, @JvmField var end: Long, private val keepAlive: Any?) {

	val size get() = end - start

	fun contentEquals(start: Long, end: Long): Boolean = UNSAFE.memoryEquals(this.start, this.end, start, end)

	fun isPrefixOf(start: Long, end: Long): Boolean = UNSAFE.startsWith(start, end, this.start, this.end)

	fun containsCaseInsensitive(start: Long, end: Long): Boolean = UNSAFE.containsCaseInsensitive(start, end, this.start, this.end)

	fun isContainedCaseInsensitive(start: Long, end: Long): Boolean = UNSAFE.containsCaseInsensitive(this.start, this.end, start, end)

	/** Searches the range [this, other) for this region's content; returns [notFound] if it does not occur. */
	fun Long.indexOf(other: Long, notFound: Long): Long {
		// Tries each start j from the receiver up to other minus len. For example, a 3-byte region
		// searched over [10, 20) tries j = 10 through 17 and returns the first match.
		val len = end - start
		val lastStart = other - len
		if (this <= lastStart) {
			var j = this
			while (!UNSAFE.memoryEqualsNoBoundsCheck(start, j, len)) {
				if (j == lastStart) {
					return notFound
				}
				j++
			}
			return j
		} else {
			return notFound
		}
	}

	fun Long.indexAfter(other: Long, notFound: Long): Long {
		val idx = indexOf(other, notFound)
		// Returns the address just past the match, or notFound unchanged.
		return if (idx == notFound) idx else idx + size
	}

	fun contentHash(): Int = UNSAFE.hash(start, end)

	/**
	 * Passes start to Unsafe.freeMemory, so it fits only regions whose start came from
	 * allocateMemory.
	 */
	fun dealloc() = UNSAFE.freeMemory(start)

	fun slice(start: Long = this.start, end: Long = this.end): Region =
			Region(start, end, keepAlive)

	fun toByteBuffer() = DirectByteBuffers.wrap(start, end)
	fun inputStream() = MemoryInputStream(start, end)

	fun getByte(offset: Int): Byte = UNSAFE.getByte(start + offset)
	fun getLong(offset: Int): Long = UNSAFE.getLong(start + offset)
	fun putLong(offset: Int, value: Long) = UNSAFE.putLong(start + offset, value)

	inline fun <T> use(f: (Region) -> T): T {
		try {
			return f(this)
		} finally {
			dealloc()
		}
	}

	companion object {

		@JvmField
		val EMPTY_REGION_ARRAY = arrayOf<Region>()

		fun allocAndWrap(value: Long): Region = allocate(8L).also { it.putLong(0, value) }

		fun allocAndWrap(string: String, charset: Charset = Charsets.UTF_8): Region {
			val bytes = string.toByteArray(charset)
			return allocate(bytes, 0, bytes.size)
		}

		fun allocate(array: ByteArray, start: Int = 0, end: Int = array.size): Region =
				allocate((end - start).toLong()).also {
					array.copyInto(it.start, start, end)
				}

		fun allocate(size: Long): Region {
			val ptr = UNSAFE.allocateMemory(size)
			return Region(ptr, ptr + size, null)
		}
	}
}
