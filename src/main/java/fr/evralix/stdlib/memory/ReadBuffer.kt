/*
 * Tracks a readable window [start, end) inside fixed bounds [min, max). Reads advance start, and
 * compact moves the unread bytes back down to min.
 */
package fr.evralix.stdlib.memory

import fr.evralix.stdlib.copyMemoryToArray

import fr.evralix.stdlib.TheUnsafe.UNSAFE

class ReadBuffer(@JvmField val min: Long, @JvmField val max: Long, keepAlive: Any?) : Region(min, min, keepAlive) {
	fun isFull() = start == min && end == max
	fun isEmpty() = start == end

	constructor(region: Region) : this(region.start, region.end, region)

	fun compact(): Long {
		// For example, with min 100, start 130 and end 150, the 20 unread bytes move to 100, end
		// becomes 120, and 30 is returned.
		val offset = start - min
		if (offset == 0L) return offset
		UNSAFE.copyMemory(start, min, size)
		end -= offset
		start = min
		return offset
	}

	fun clearIfEmpty() {
		if (start == end) clear()
	}

	fun readByte(): Byte = UNSAFE.getByte(start++)

	fun clear() {
		start = min
		end = start
	}

	fun read(target: ByteArray, targetStart: Int = 0, targetEnd: Int = target.size): Int {
		val count = Math.min(size.toInt(), targetEnd - targetStart)
		UNSAFE.copyMemoryToArray(start, target, count.toLong(), targetStart)
		start += count
		return count
	}
}
