/*
 * Helpers that fill or measure regions: copying a string's encoded bytes into fresh native memory,
 * summing sizes, viewing a ByteBuffer's [position, limit) range, and streaming input into a
 * region.
 */
@file:JvmName("RegionKt")

package fr.evralix.stdlib.memory

import fr.evralix.stdlib.TheUnsafe
import fr.evralix.stdlib.copyInto
import fr.evralix.stdlib.limitAddress
import fr.evralix.stdlib.positionAddress
import fr.evralix.stdlib.putByteArray

import java.io.IOException
import java.io.InputStream
import java.nio.ByteBuffer
import java.nio.charset.Charset

import kotlin.math.min
import kotlin.text.Charsets

fun String.toRegion(charset: Charset = Charsets.UTF_8): Region {
	val bytes = toByteArray(charset)
	val region = Region.allocate(bytes.size.toLong())
	TheUnsafe.UNSAFE.putByteArray(region.start, bytes, 0, bytes.size)
	return region
}

fun Array<Region>.totalSize(): Long {
	var count = 0L
	for (region in this) {
		count += region.size
	}
	return count
}

fun ByteBuffer.toRegion() = Region(positionAddress, limitAddress, this)

@Throws(IOException::class)
fun InputStream.readInto(region: Region, buffer: ByteArray = ByteArray(8 * 1024)): Long {
	var destPtr = region.start
	while (destPtr < region.end) {
		// Each read is capped by both the space left and the buffer size. For example, a
		// 20000-byte region with the default 8192-byte buffer takes reads of 8192, 8192 and then
		// 3616, if the stream supplies them. A count of 0 or -1 stops the loop early.
		val count = read(buffer, 0, min((region.end - destPtr).toInt(), buffer.size))
		if (count > 0) {
			buffer.copyInto(destPtr, 0, count)
			destPtr += count
		} else break
	}
	return destPtr - region.start
}
