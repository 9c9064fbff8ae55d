/*
 * Helpers for UTF-16 surrogate pairs, uppercase hex digits and UTF-8 lead bytes, plus fixed
 * alphabets of letters and digits.
 */
package fr.evralix.stdlib.extensions

object Chars {
    /**
     * Returns the next write index, pos + 1 or pos + 2, so a pair needs two free slots; e.g.
     * 0x1F600 writes 0xD83D then 0xDE00 and returns pos + 2.
     */
    @JvmStatic fun appendCodePoints(target: CharArray, pos: Int, unicode: Int): Int {
        return if (unicode <= 0xFFFF && (unicode in 0xd800..0xdfff).not()) {
            target[pos] = unicode.toChar()
            pos + 1
        } else {
            // Above the BMP or inside the surrogate range: stored as a high/low surrogate pair
            val lead = 0xD800 + (((unicode - 0x10000) ushr 10) and 0x3FF)
            val trail = 0xDC00 + (unicode and 0x3FF)
            target[pos] = lead.toChar()
            target[pos + 1] = trail.toChar()
            pos + 2
        }
    }


    /**
     * Rebuilds the pair above from its low ten bits each: 0x3D shl 10 or 0x200, plus 0x10000,
     * gives 0x1F600.
     */
    @JvmStatic fun codePointForSurrogates(high: Int, low: Int): Int {
        return high.and(0x03FF).shl(10).or(low.and(0x03FF)) + 0x10000
    }

    /**
     * Meant for n in 0..15, e.g. 11 gives 'B'.
     */
    @JvmStatic fun hexDigit(n: Int): Char =
        (if (n < 10) '0'.code + n else 'A'.code + n - 10).toChar()

    const val LOWERCASE = "abcdefghijklmnopqrstuvwxyz"
    const val UPPERCASE = "ABCDEFGHIJKLMNOPQRSTUVWXYZ"
    const val DIGITS = "0123456789"
    const val ALPHA_NUM = UPPERCASE + LOWERCASE + DIGITS

    @JvmStatic fun utf8ByteCount(firstByte: Int): Int =
        when {
            // The count of continuation bytes: ASCII gives 0, 110xxxxx lead bytes 1, 0xE3 gives 2.
            firstByte <= 0b0111_1111 -> 0
            (firstByte and 0xE0) == 0xC0 -> 1
            (firstByte and 0xF0) == 0xE0 -> 2
            else -> 3
        }

    const val FORM_FEED = '\u000C'
    const val ZERO_ASCII = 48
    const val ACTIVATION_CODE_CHARS = "ABCDEFGHJKLMNPRSTUVWXYZ23456789"
}
