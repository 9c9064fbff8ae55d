/*
 * Byte-level helpers for InputStream: copying bytes into an array up to a separator, copying a
 * whole stream through a buffer, and reading one line as a string.
 */
package fr.evralix.stdlib.jvm.streams

import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.nio.charset.Charset

@Throws(IOException::class)
fun InputStream.copyUntil(out: ByteArray, start: Int = 0, separator: Char = '\n'): Int = run {
	var index = start
	while (true) {
		val b = read()
		when (b) {
			-1 -> return if (index > start) index else -1
			separator.code -> break
			else -> out[index++] = b.toByte()
		}
	}
	index
}

@Throws(IOException::class)
fun InputStream.copyTo(out: OutputStream, buffer: ByteArray): Long = run {
	var read = read(buffer)
	var target = 0.toLong()
	while (read >= 0) {
		out.write(buffer, 0, read)
		target += read
		read = this.read(buffer)
	}
	target
}


@Throws(IOException::class)
fun InputStream.readLine(buffer: ByteArray, charset: Charset): String? {
	val size = copyUntil(buffer)
	return if (size < 0) null else String(buffer, 0, size, charset)
}
