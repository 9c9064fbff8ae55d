/*
 * Reads several input streams back to back as one stream. The index field marks the current source
 * and moves forward only when that source reports end of stream. Closing this stream closes every
 * input.
 */
package fr.evralix.stdlib.jvm.streams

import java.io.InputStream

class ConcatInputStream(private vararg val inputs: InputStream) : InputStream() {
	private val size = inputs.size
	private var index = 0
	override fun read(): Int {
		while (index < size) {
			val read = inputs[index].read()
			if (read >= 0) return read
			index++
		}
		return -1
	}

	override fun read(b: ByteArray, off: Int, len: Int): Int {
		while (index < size) {
			val read = inputs[index].read(b, off, len)
			if (read >= 0) return read
			index++
		}
		return -1
	}

	override fun close() {
		inputs.forEach { it.close() }
	}
}
