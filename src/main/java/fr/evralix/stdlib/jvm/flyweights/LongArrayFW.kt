/*
 * Reads a length-prefixed array of longs from raw memory: a 4-byte Int count at the wrapped
 * address, then the 8-byte elements packed from offset 4.
 */
package fr.evralix.stdlib.jvm.flyweights

import fr.evralix.stdlib.TheUnsafe

class LongArrayFW: Flyweight() {
	val size: Int get() = getInt(OFFSET_SIZE)

	operator fun get(index: Int): Long {
		return getLong(OFFSET_CONTENT + index * Long.SIZE_BYTES)
	}

	inline fun any(f: (Long) -> Boolean): Long {
		var pos = _address + OFFSET_CONTENT
		val end = pos + size * Long.SIZE_BYTES
		while (pos < end) {
			val v = TheUnsafe.UNSAFE.getLong(pos)
			if (f(v)) return v
			pos += Long.SIZE_BYTES
		}
		// Long.MIN_VALUE signals that no element matched.
		return Long.MIN_VALUE
	}

	companion object {
		const val OFFSET_SIZE = 0
		const val OFFSET_CONTENT = 4

		@JvmField
		val default_ = LongArrayFW()
	}
}
