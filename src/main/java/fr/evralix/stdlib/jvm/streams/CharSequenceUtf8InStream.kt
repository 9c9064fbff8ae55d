/*
 * Streams a range of a CharSequence as UTF-8 bytes, one byte per read() call, without building a
 * byte array. A non-ASCII char returns its lead byte at once and stores its code point, and
 * remainingBits counts the payload bits still to send. Later calls send those bits six at a time
 * as continuation bytes.
 */
package fr.evralix.stdlib.jvm.streams

import fr.evralix.stdlib.extensions.Chars.codePointForSurrogates

import java.io.InputStream

class CharSequenceUtf8InStream(private val chars: CharSequence, start: Int = 0, private val end: Int = chars.length) : InputStream() {
	private var remainingBits = 0
	private var currentChar = 0
	private var idx = start
	override fun read(): Int =
		if (idx >= end && remainingBits == 0) -1
		else if (remainingBits == 0) {
			val c = chars[idx++].code
			if (c > 127) setupMultiByteChar(c)
			else c
		} else {
			remainingBits -= 6
			((currentChar ushr remainingBits) and 0x3f) or 0x80
		}

	private fun setupMultiByteChar(c: Int): Int =
		if (c <= 0x7FF) { // 110xxxxx 10xxxxxx
			remainingBits = 6
			currentChar = c
			(c ushr 6) or 0xC0
		} else if (c in 0xD800..0xDFFF) { // >0x10000
			// A surrogate pair uses the next char as well, so idx moves past both halves before
			// the four bytes are emitted.
			val codePoint = codePointForSurrogates(c, chars[idx++].code)
			remainingBits = 18
			currentChar = codePoint
			(codePoint ushr 18) or 0xF0
		} else { // 1110xxxx 10xxxxxx 10xxxxxx
			remainingBits = 12
			currentChar = c
			(c ushr 12) or 0xE0
		}
}
