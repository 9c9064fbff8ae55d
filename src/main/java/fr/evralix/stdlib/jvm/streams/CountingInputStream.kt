package fr.evralix.stdlib.jvm.streams

import java.io.InputStream

class CountingInputStream(private val base: InputStream) : InputStream() {
	@JvmField
	var count = 0L
	/**
	 * End of stream is not counted; inherited bulk reads go through here too.
	 */
	override fun read(): Int = base.read().also { if (it >= 0) count++ }
	override fun skip(n: Long): Long {
		// super.skip goes through read(), so the count is restored before adding the skipped bytes
		val before = count
		val skipped = super.skip(n)
		count = before + skipped
		return skipped
	}
}
