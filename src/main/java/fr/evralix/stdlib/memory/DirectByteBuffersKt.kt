/*
 * ByteBuffer extensions that re-point a buffer at other memory, copy byte ranges into direct
 * buffers, and decode or stream the bytes between position and limit, going through the backing
 * array for heap buffers and through native memory for direct ones.
 */
@file:JvmName("DirectByteBuffersKt")

package fr.evralix.stdlib.memory

import fr.evralix.stdlib.limitAddress
import fr.evralix.stdlib.positionAddress

import java.io.ByteArrayInputStream
import java.io.InputStream
import java.nio.ByteBuffer
import java.nio.MappedByteBuffer
import java.nio.charset.Charset

import kotlin.text.Charsets

fun ByteBuffer.wrap(address: Long, capacity: Int) {
	DirectByteBuffers.addressField.set(this, address)
	DirectByteBuffers.capacityField.set(this, capacity)
	// This must follow the field writes, because clear takes the new limit from the capacity just
	// set and resets position to 0.
	clear()
}

fun ByteArray.toDirectByteBuffer(start: Int = 0, end: Int = size): MappedByteBuffer = ByteBuffer.allocateDirect(end - start).apply {
	put(this@toDirectByteBuffer, start, end - start)
	flip()
} as MappedByteBuffer

fun ByteBuffer.contentsString(charset: Charset = Charsets.UTF_8) = if (hasArray()) String(array(), arrayOffset() + position(), remaining(), charset) else DirectByteBuffers.toByteArray(this).let { String(it, charset) }

fun ByteBuffer.debugString(showContents: Boolean = true) = "${position()}/${limit()} ${if (showContents) contentsString() else ""}"

fun ByteBuffer.inputStream(): InputStream =
		if (isDirect) MemoryInputStream(positionAddress, limitAddress)
		else ByteArrayInputStream(array(), position(), remaining())
