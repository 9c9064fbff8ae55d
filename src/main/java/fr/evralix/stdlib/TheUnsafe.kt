/*
 * Builds a sun.misc.Unsafe instance from its constructor once and caches the byte-array base
 * offset and the Buffer address field offset for raw memory access.
 */
package fr.evralix.stdlib

import java.nio.Buffer

import sun.misc.Unsafe

@PublishedApi internal object TheUnsafe {
	@JvmField
	val UNSAFE = Unsafe::class.java.getPrivateConstructor().newInstance() as Unsafe
	@JvmField
	val ARRAY_BASE_OFFSET = UNSAFE.arrayBaseOffset(ByteArray::class.java).toLong()
	@JvmField
	val BYTE_BUFFER_ADDRESS_FIELD_OFFSET = UNSAFE.objectFieldOffset(Buffer::class.java.getDeclaredField("address"))
	/**
	 * Null when the running JVM's Unsafe class has no public method with this name.
	 */
	@JvmField
	val COPY_MEMORY_FROM_PRIMITIVE_ARRAY =
		UNSAFE::class.java.methods.firstOrNull { it.name == "copyMemoryFromPrimitiveArray" }
	@JvmField
	val COPY_MEMORY_TO_PRIMITIVE_ARRAY =
		UNSAFE::class.java.methods.firstOrNull { it.name == "copyMemoryToPrimitiveArray" }
}
