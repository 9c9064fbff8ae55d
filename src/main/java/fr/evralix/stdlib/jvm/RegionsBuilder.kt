/*
 * OutputStream writing into regions taken from a pool, taking a new one whenever the current one
 * is full. pos and limit mark the free space in the last region. getRegions returns the written
 * parts, and release returns every region to the pool. borrowAsNeeded releases them in a finally
 * block.
 */
package fr.evralix.stdlib.jvm

import fr.evralix.stdlib.TheUnsafe
import fr.evralix.stdlib.putByteArray
import fr.evralix.stdlib.memory.Region
import fr.evralix.stdlib.network.Encoding
import fr.evralix.stdlib.structures.Pool
import fr.evralix.stdlib.structures.concat

import java.io.OutputStream

class RegionsBuilder(@JvmField val pool: Pool<Region>): OutputStream() {
	private val unsafe = TheUnsafe.UNSAFE
	private var limit = 0L
	private var pos = 0L
	private var regions = emptyArray<Region>()

	/**
	 * Total region capacity minus the unused tail of the last region.
	 */
	val size: Long get() = regions.sumOf { it.end - it.start } - (limit - pos)

	override fun write(b: Int) {
		ensureNonFullBuffer()
		unsafe.putByte(pos++, b.toByte())
	}

	override fun write(b: ByteArray, off: Int, len: Int) {
		var l = len.toLong()
		var start = off
		while (l > 0) {
			ensureNonFullBuffer()
			// Copies only what fits in the current region. For example, 10 bytes with 4 free write
			// 4, take a new region, then write 6.
			val i = minOf(l, limit - pos).toInt()
			pos = unsafe.putByteArray(pos, b, start, start+i)
			start += i
			l -= i
		}
	}

	private fun ensureNonFullBuffer() {
		if (pos == limit) {
			addNewBuffer()
		}
	}
	private fun addNewBuffer() {
		val region = pool.take()
		regions += region
		pos = region.start
		limit = region.end
	}

	fun getRegions(): Array<Region> {
		// When the last region is exactly full, or none exist, the array is returned as is;
		// otherwise the copy cuts the last region at pos.
		if (pos == limit) return regions
		return Array(regions.size) {
			val region = regions[it]
			if (it == regions.size-1) region.slice(end = pos) else region
		}
	}

	fun encodeTo(encoding: Encoding, target: RegionsBuilder) {
		val regions = getRegions()
		encode(Array(regions.size) { regions[it].inputStream() }.concat(), encoding, target)
	}

	fun release() {
		regions.forEach(pool::release)
		regions = Region.EMPTY_REGION_ARRAY
		limit = 0
		pos = 0
	}
}

inline fun <T> Pool<Region>.borrowAsNeeded(f: RegionsBuilder.() -> T): T {
	return RegionsBuilder(this).run {
		try {
			f()
		} finally {
			release()
		}
	}
}
