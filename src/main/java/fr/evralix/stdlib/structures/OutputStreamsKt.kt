@file:JvmName("OutputStreamsKt")

package fr.evralix.stdlib.structures

import fr.evralix.stdlib.extensions.numberOfDecimalDigitsForNegative
import fr.evralix.stdlib.extensions.pow

import java.io.OutputStream

fun OutputStream.writeUtf8String(chars: CharSequence) {
    val end = chars.length
    var next = 0
    while (next < end) {
        val c = chars[next++]
        when {
            // An ASCII char is written as a single byte.
            c <= '\u007F' -> write(c.code)
            else -> next = writeMultiByteUTF8Char(c.code, chars, next)
        }
    }
}

/**
 * Write 2, 3 or 4 bytes for UTF-8.
 * c is a UTF-16 value, greater than 0x7F.
 * @param idx : the index in chars, used in case of surrogate pairs
 * @return the index of the next char to read in chars
 */
fun OutputStream.writeMultiByteUTF8Char(c: Int, chars: CharSequence, idx: Int): Int =
    when {
        // E.g. 0xE9 is written as 0xC3, 0xA9.
        c <= 0x007FF -> {
            // 2 bytes needed, as follows
            // 00000000 00000000 00000XXX XXXXXXXX
            write((c ushr 6) + 0xC0)        // first byte: 110 + 5 bits
            write((c and 0x003F) + 0x80)    // second byte: 10 + 6 bits
            idx
        }
        else -> writeMultiByteUTF8Char0(c, chars, idx)
    }

private fun OutputStream.writeMultiByteUTF8Char0(c: Int, chars: CharSequence, idx: Int): Int =
    if (c in 0xD800..0xDFFF) {
        // c is treated as the high surrogate, and chars[idx] as the low one.
        writeSurrogatesToUTF8(c, chars, idx)
        // The low surrogate is consumed, so reading resumes after it.
        idx+1 // 1 char added to the pointer
    } else {
        // 3 bytes needed: like this
        // 00000000 00000000 XXXXYYYY YYYYZZZZ
        write((c ushr 12) + 0xE0) // first byte 1110_xxxx where X are the first 4 bits of the char
        write(((c ushr 6) and 0x0003F) + 0x80)
        write((c and 0x03F) + 0x80)
        idx
    }

private fun OutputStream.writeSurrogatesToUTF8(c: Int, chars: CharSequence, idx: Int) {
    val charsX0 = c and 0x03FF
    // E.g. 0xD83D, 0xDE00 give 0x3D and 0x200, then code point 0x1F600, written as F0 9F 98 80.
    val charsX1 = chars[idx].code and 0x03FF

    // code point of the surrogate pair
    val codePointForSurrogates = (charsX0 shl 10 or charsX1) + 0x10000

    // 4 bytes needed: 11110xxx 10xxxxxx 10xxxxxx 10xxxxxx
    write((codePointForSurrogates ushr 18) + 0xF0)
    write(((codePointForSurrogates ushr 12) and 0x3F) + 0x80)
    write(((codePointForSurrogates ushr 6) and 0x3F) + 0x80)
    write((codePointForSurrogates and 0x3F) + 0x80)
}

/**
 * Write a Long as a string of decimal digits to the stream.
 */
fun OutputStream.writeDecimalInt(n: Long) {
    var value: Long = n
    // sign
    if (value >= 0) {
        // The digits are computed on the negative value, so Long.MIN_VALUE, which has no positive
        // counterpart, needs no special case.
        value = -n
    } else {
        write('-'.code)
    }

    // compute from high digit to low digit
    var pow: Long = -pow(10L, value.numberOfDecimalDigitsForNegative() - 1)

    // runs through the absolute value, providing each decimal digit to
    // output
    while (pow < 0) {
        // Both value and pow are negative, so the quotient is the digit. E.g. 305: value -305, pow
        // -100 gives 3, then 0, then 5.
        val quotient: Long = value / pow
        write(quotient.toInt() + '0'.code)
        value -= quotient * pow
        // -1 / 10 is 0, which ends the loop after the units digit.
        pow /= 10
    }
}

/**
 * Write a String to the stream. The String must contain only US-ASCII characters.
 */
fun OutputStream.writeAsciiString(str: String) {
    var i = -1
    val end = str.length
    // write keeps only the low 8 bits of each char.
    while (++i < end) write(str[i].code)
}
