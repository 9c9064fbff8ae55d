/*
 * Extension writers for OutputStream: UTF-8 encoding of char sequences one byte at a time, decimal
 * text for longs, each char's low byte as ASCII, and raw percent-encoded bytes.
 */
package fr.evralix.stdlib.jvm.streams

import fr.evralix.stdlib.datatypes.PercentEncoded
import fr.evralix.stdlib.extensions.numberOfDecimalDigitsForNegative
import fr.evralix.stdlib.extensions.pow

import java.io.IOException
import java.io.OutputStream

@Throws(IOException::class)
fun OutputStream.writeUtf8String(chars: CharSequence) {
	val size = chars.length
	var i = 0
	while (i < size) {
		val c = chars[i++]
		// The helper returns the index of the next unread char, which is one further on when a
		// surrogate pair used its second half.
		if (c.code <= 0x7F) write(c.code) else i = writeMultiByteUTF8Char(c.code, chars, i)
	}
}

@Throws(IOException::class)
fun OutputStream.writeMultiByteUTF8Char(c: Int, chars: CharSequence, i: Int): Int {
	var i1 = i
	if (c <= 0x7FF) { // 110xxxxx 10xxxxxx  c in [0x80;0x7FF]
		write((c ushr 6) or 0xC0)
		write((c and 0x3F) or 0x80)
	} else i1 = writeMultiByteUTF8Char0(c, chars, i1)
	return i1
}

@Throws(IOException::class)
private fun OutputStream.writeMultiByteUTF8Char0(c: Int, chars: CharSequence, i: Int): Int {
	var i1 = i
	if (c in 0xD800..0xDFFF) { // >0x10000 c is [0xD800;0xDFFF]
		writeSurrogatesToUTF8(c, chars, i1)
		i1++
	} else { // 1110xxxx 10xxxxxx 10xxxxxx  c in [0x800;0xD800[ U ]0xDFFF;0xFFFF]
		write((c ushr 12) or 0xE0)
		write(((c ushr 6) and 0x3F) or 0x80)
		write((c and 0x3F) or 0x80)
	}
	return i1
}

@Throws(IOException::class)
private fun OutputStream.writeSurrogatesToUTF8(c: Int, chars: CharSequence, i: Int) {
	// Joins the high and low surrogates, ten bits from each, and adds 0x10000, giving a code point
	// that needs four UTF-8 bytes.
	val codePoint = ((c and 0x3FF shl 10) or (chars[i].code and 0x3FF)) + 0x10000
	write((codePoint ushr 18) or 0xF0)
	write(((codePoint ushr 12) and 0x3F) or 0x80)
	write(((codePoint ushr 6) and 0x3F) or 0x80)
	write((codePoint and 0x3F) or 0x80)
}

/**
 * Write an integer as a decimal string
 */
@Throws(IOException::class)
fun OutputStream.writeDecimalInt(value: Long) {
	// Digits are taken from the negated value, because the negative range of Long reaches one step
	// further than the positive range.
	var v = if (value < 0) {
		write('-'.code)
		value
	} else -value
	var l = -pow(10L, v.numberOfDecimalDigitsForNegative() - 1)
	// Divides by a negative power of ten for each digit. For example, v=-305 with l=-100 writes 3
	// and leaves v=-5, then l=-10 writes 0, then l=-1 writes 5.
	while (l < 0) {
		val i = v / l
		write('0'.code + i.toInt())
		v -= i * l
		l /= 10
	}
}

@Throws(IOException::class)
fun OutputStream.writeAsciiString(str: String) {
	val stringSize = str.length
	for (stringIndex in 0 until stringSize) {
		val c = str[stringIndex]
		write(c.code)
	}
}
@Throws(IOException::class)
fun OutputStream.write(value: PercentEncoded) = value.bytes.run { write(array, start, size) }
