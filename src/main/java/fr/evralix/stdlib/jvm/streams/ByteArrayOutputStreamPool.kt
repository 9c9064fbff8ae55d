/*
 * Keeps a synchronized pool of ByteArrayOutputStream instances, each created with the given
 * initial capacity and emptied with reset() when released for reuse.
 */
package fr.evralix.stdlib.jvm.streams

import fr.evralix.stdlib.jvm.structures.AbstractSynchronizedPool

import java.io.ByteArrayOutputStream

class ByteArrayOutputStreamPool(private val initialSize: Int) : AbstractSynchronizedPool<ByteArrayOutputStream>() {
	companion object {
		@JvmField
		val default = ByteArrayOutputStreamPool(2048)
	}

	override fun create() = ByteArrayOutputStream(initialSize)
	override fun reset(obj: ByteArrayOutputStream) { obj.reset() }
}
