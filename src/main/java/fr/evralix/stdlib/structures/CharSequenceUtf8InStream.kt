package fr.evralix.stdlib.structures

import fr.evralix.stdlib.extensions.Chars

import java.io.InputStream

/**
 * An InputStream reading the UTF-8 encoding of a CharSequence.
 *
 * The CharSequence is browsed once, char by char.
 * Each char is copied in one or more bytes, depending on its value.
 */
class CharSequenceUtf8InStream(
    private val chars: CharSequence, start: Int = 0,
    private val end: Int = chars.length
) : InputStream() {
    private var idx: Int = start

    /**
     * A char is transformed in one to 4 bytes (4 for a surrogate pair).
     *
     * When a char needs more than one byte, the bits not written yet are kept
     * in `currentChar`, and their count in `remainingBits`, to build the next bytes.
     */
    private var remainingBits: Int = 0
    private var currentChar: Int = 0

    /**
     * Take in the next Char, set up the needed variables for multi-byte,
     * and return the first byte associated to this char.
     */
    private val Int.firstUTF8LeadingByte : Int get() =
        when {
            // Only reached for chars above 0x7F, so this covers 0x80..0x7FF. E.g. 0xE9 gives 0xC3
            // here, then 0xA9 on the next read.
            this <= 0x007FF -> {
                // 2 bytes needed: like this
                // 00000000 00000000 00000XXX XXXXXXXX

                // first byte: 110 followed by the upper 5 bits of the char
                remainingBits = 6 // store 6 bits of the char info for the next remaining 1 byte
                currentChar = this
                (this ushr 6) + 0xC0
            }
            // Surrogates need 4 bytes, built from the code point of this char and the next one.
            this in 0x0D800..0x0DFFF -> {
                // surrogate pair: 4 bytes needed, built from the code point of this char and the next one
                val codePointForSurrogates: Int = Chars.codePointForSurrogates(this, chars[idx++].code)
                // 18 bits are left for three continuation bytes of 6 bits each.
                remainingBits = 18
                currentChar = codePointForSurrogates
                (codePointForSurrogates ushr 18) + 0xF0
            }
            else -> {
                // 3 bytes needed: like this
                // 00000000 00000000 XXXXYYYY YYYYZZZZ

                // first byte 1110xxxx where X are the first 4 bits of the char
                remainingBits = 12 // store the last 12 bits of the char for the next 2 bytes
                currentChar = this
                (this ushr 12) + 0xE0
            }
        }

    override fun read(): Int {
        // The stream ends only after the last char's continuation bytes are all returned, not as
        // soon as idx reaches end.
        if (idx >= end && remainingBits == 0) return -1
        if (remainingBits == 0) {
            // A new char is read only when no bits of the previous one remain.
            val c = chars[idx++].code
            return when {
                c <= 0x007F -> // 1 byte, 7 bits needed: like this
                    // 00000000 00000000 00000000 0XXXXXXX
                    // 1st byte: 7 first bits, prefixed with 0: 0XXXXXXX
                    c
                else -> c.firstUTF8LeadingByte
            }
        }

        // next continuation byte of the current multi-byte char
        remainingBits -= 6
        // copy 6 bits, adding 10 as 2 first bits: 10XXXXXX
        return 0x80 + (currentChar ushr remainingBits and 0x03F)
    }
}
