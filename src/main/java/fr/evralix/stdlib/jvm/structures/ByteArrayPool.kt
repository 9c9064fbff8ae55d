/*
 * Pools byte arrays of a fixed size. Released arrays keep their old contents, because reset is not
 * overridden.
 */
package fr.evralix.stdlib.jvm.structures

class ByteArrayPool(private val size: Int) : AbstractSynchronizedPool<ByteArray>() {
	companion object {
		@JvmField
		val default = ByteArrayPool(1024)
	}

	override fun create() = ByteArray(size)
}
