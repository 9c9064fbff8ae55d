/*
 * Wraps existing native memory in direct NIO buffers without copying, by reflectively calling the
 * JDK-internal DirectByteBuffer constructor, and copies heap bytes into fresh direct buffers and
 * back out through Unsafe. addressField and capacityField are exposed so other code can re-point
 * an existing buffer.
 */
package fr.evralix.stdlib.memory

import fr.evralix.stdlib.TheUnsafe
import fr.evralix.stdlib.copyMemoryToArray
import fr.evralix.stdlib.address
import fr.evralix.stdlib.getPrivateConstructor
import fr.evralix.stdlib.getPrivateField

import java.lang.reflect.Constructor
import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.MappedByteBuffer
import java.nio.charset.Charset

import kotlin.jvm.JvmStatic
import kotlin.text.Charsets

object DirectByteBuffers {

	private val dbbClass = Class.forName("java.nio.DirectByteBuffer")

	@JvmField
	val addressField = Buffer::class.java.getPrivateField("address")
	@JvmField
	val capacityField = Buffer::class.java.getPrivateField("capacity")
	/**
	 * Resolved once at startup. It takes an address, a capacity and an attachment object, and wrap
	 * passes null for the attachment.
	 */
	private val constructor: Constructor<out Any> = dbbClass.getPrivateConstructor(Long::class.java, Int::class.java, Any::class.java)

	/** Creates a direct buffer over the memory range [address, end) without copying it. */
	@JvmStatic
	fun wrap(address: Long, end: Long): MappedByteBuffer {
		// The capacity is end minus address, truncated to Int. For example, wrap(1000, 1064) gives
		// a 64-byte buffer at address 1000.
		return constructor.newInstance(address, (end - address).toInt(), null) as MappedByteBuffer
	}

	@JvmStatic
	fun create(): MappedByteBuffer {
		return wrap(NO_ADDRESS, NO_ADDRESS)
	}

	@JvmField
	val EMPTY_DIRECTBUFFER = ByteBuffer.allocateDirect(0) as MappedByteBuffer

	@JvmStatic
	fun allocate(bytes: ByteArray): MappedByteBuffer = ByteBuffer.allocateDirect(bytes.size).apply {
		put(bytes)
		// flip sets limit to the number of bytes written and position to 0, so the result reads
		// back the whole array.
		flip()
	} as MappedByteBuffer

	@JvmStatic
	fun allocate(capacity: Int): ByteBuffer = ByteBuffer.allocateDirect(capacity)

	@JvmStatic
	fun allocate(str: String, charset: Charset = Charsets.UTF_8): MappedByteBuffer = allocate(str.toByteArray(charset))

	@JvmStatic
	fun toByteArray(bb: ByteBuffer, start: Int = bb.position(), end: Int = bb.limit()): ByteArray {
		val bytes = ByteArray(end - start)
		TheUnsafe.UNSAFE.copyMemoryToArray(bb.address + start, bytes)
		return bytes
	}

}
