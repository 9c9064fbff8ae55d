/*
 * Percent-encodes Strings into PercentEncoded bytes and decodes them back, using a 128-bit mask
 * that marks which ASCII codes stay raw. Encoding makes two passes over the code points:
 * encodedSize fixes the output length, then kept characters are copied and the rest are written as
 * %XX escapes of their UTF-8 bytes. Decoding first scans for '%' and, in form mode, '+'. Text with
 * neither is converted directly, while any other text goes through doDecode, which rebuilds the
 * chars from the UTF-8 bytes. The companion derives each URL component's mask from a shared base
 * set.
 */
package fr.evralix.stdlib.datatypes

import fr.evralix.stdlib.Adapter
import fr.evralix.stdlib.extensions.fromHexDigit
import fr.evralix.stdlib.extensions.toAsciiBytes
import fr.evralix.stdlib.extensions.toHexDigit
import fr.evralix.stdlib.structures.ByteArraySlice
import fr.evralix.stdlib.structures.indexOf

/**
 * Bit n of loBits keeps code n for 0..63, and bit n of hiBits keeps code 64+n. isUrlForm makes '+'
 * decode to a space.
 */
data class PercentEncoding(private val loBits: Long, private val hiBits: Long, private val isUrlForm: Boolean): Adapter<String, PercentEncoded> {
    override operator fun invoke(s: String) = encode(s)
    override fun invokeReverse(u: PercentEncoded) = decode(u.bytes)

    /**
     * Treats the string as already encoded: its bytes are wrapped and the string is kept as the
     * cached form, with no conversion.
     */
    fun decode(encodedBytes: String) = PercentEncoded(ByteArraySlice(encodedBytes.toAsciiBytes()), encodedBytes)

    fun encode(cs: String): PercentEncoded {
        val length = cs.length
        var size = 0
        // The first pass only totals the output size. A code point above 0xFFFF came from a
        // surrogate pair, so it consumes two chars.
        var j = 0
        while (j < length) {
            val cp = codePointAt(cs, j)
            size += encodedSize(cp)
            j += if (cp > 0xFFFF) 2 else 1
        }
        val newArray = ByteArray(size)
        var offset = 0
        var i = 0
        while (i < length) {
            val c = codePointAt(cs, i)
            i += if (c > 0xFFFF) 2 else 1
            val nBytes = encodedSize(c)
            if (nBytes == 1) {
                // Only kept characters are written raw. A space becomes '+' only when its bit is
                // set and isUrlForm is on.
                newArray[offset] = (if (c != ' '.code || !isUrlForm) c else '+'.code).toByte()
                ++offset
            }
            else if (c <= 127) {
                offset = encodeCharByte(newArray, offset, c)
            }
            else {
                var byteOffset = (nBytes - 3)*2 // Move to the highest 6 bits of the first encoded byte
                // For nBytes 6, 9 and 12, 0xFF00 ushr 2, 3 or 4, masked to a byte, gives the UTF-8
                // lead prefix 0xC0, 0xE0 or 0xF0. For example 'é' (0xE9) gives 0xC3, the loop then
                // adds 0xA9, and the output is %C3%A9.
                offset = encodeCharByte(newArray, offset, ((0xFF00 ushr (nBytes / 3)) and 0x00FF) or (c ushr byteOffset))
                do {
                    byteOffset -= 6
                    offset = encodeCharByte(newArray, offset, ((c ushr byteOffset) and 0x3F) or 0x80)
                } while (byteOffset > 0)
            }
        }
        return PercentEncoded(ByteArraySlice(newArray), cs)
    }
    /**
     * Returns how many bytes are required by this character if it's percent encoded.
     * Otherwise (if it's kept unencoded), returns 1.
     */
    private fun encodedSize(c: Int): Int = when {
        c <= 63 ->  if ((1L shl c) and loBits != 0L) 1 else 3
        c <= 127 -> if ((1L shl (c - 64)) and hiBits != 0L) 1 else 3
        // Non-ASCII code points take three output bytes per UTF-8 byte, so 2, 3 or 4 UTF-8 bytes
        // give 6, 9 or 12. A lone surrogate counts as a 3-byte sequence.
        c <= 0x7FF -> 6
        c <= 0xFFFF -> 9
        c <= 0x10FFFF  -> 12
        else -> throw IllegalArgumentException("Cannot convert this character to UTF-8")
    }
    /**
     * Writes an encoded representation of [c] into [a]
     * @param[a] output byte array
     * @param[pos] offset of where to write the representation
     * @param[c] the byte value to encode
     * @return the offset in [a] just after the written data
     */
    private fun encodeCharByte(a: ByteArray, pos: Int, c: Int): Int {
        a[pos] = '%'.code.toByte()
        a[pos + 1] = (c ushr 4).toHexDigit()
        a[pos + 2] = (c and 0xF).toHexDigit()
        return pos + 3
    }
    fun decode(bytes: ByteArraySlice) = decode(bytes.array, bytes.start, bytes.end)
    fun decode(cs: ByteArray, start: Int, end: Int): String =
        try {
            // First check if we need decoding (expensive)
            var pctCount = 0
            var p = start
            var needsPlus = false
            while (p < end) {
                when (cs[p]) {
                    '%'.code.toByte() -> {
                        ++pctCount
                        // Skipping the two hex digits keeps them from being read as '%' or '+'.
                        // pctCount then lets doDecode size its output.
                        p += 2
                    }
                    '+'.code.toByte() -> if (isUrlForm) needsPlus = true
                }
                ++p
            }
            if (pctCount <= 0 && !needsPlus) cs.decodeToString(start, end) else doDecode(cs, pctCount, start, end)
        }
        catch (e: Exception) {
            // Any exception from the scan or from doDecode, such as getByteCount's invalid UTF-8
            // error, is rethrown carrying the raw text.
            throw IllegalArgumentException("Failed to decode string '${cs.decodeToString(start, end)}'", e)
        }
    private fun doDecode(a: ByteArray, pctCount: Int, start: Int, end: Int): String {
        // Each %XX collapses three bytes into one, which bounds the char count for well-formed
        // input. For example %F0%9F%98%80 is 12 bytes with pctCount 4, giving 4 slots for the 2
        // surrogate chars written; concatToString trims to what was actually written.
        val decodedLength = end - start - pctCount*2
        val chars = CharArray(decodedLength)
        var i = start
        var charWritePos = 0
        while (i < end) {
            var c = a[i].toInt() and 0xFF
            if (c == 0x2B && isUrlForm) {
                c = ' '.code
                ++i
            }
            else {
                // readByte reads a raw byte or a %XX escape, then i moves past it.
                c = readByte(a, i)
                i += byteSize(a, i)
                if (c >= 0x80) {
                    // The lead byte's run of high 1 bits gives the sequence length, and masking
                    // with 0x7F ushr that count keeps the payload. For example 0xC3 gives 2 bytes
                    // and payload 0x03, then (0x03 shl 6) or 0x29 from %A9 yields 0xE9.
                    var charByteCount = getByteCount(c)
                    c = c and (0x7F ushr charByteCount)
                    while (charByteCount > 1) {
                        c = (c shl 6) or (readByte(a, i) and 0x3F)
                        i += byteSize(a, i)
                        --charByteCount
                    }
                }
            }

            if (c > 0xFFFF) {
                chars[charWritePos] = (0xD800 + ((c - 0x10000) ushr 10)).toChar()
                ++charWritePos
                c = 0xDC00 + ((c - 0x10000) and 0x3FF)
            }
            chars[charWritePos] = c.toChar()
            ++charWritePos
        }
        return chars.concatToString(0, charWritePos)
    }
    private fun getByteCount(c: Int): Int {
        var mask = 0x20
        var n = 2
        // Each further set bit below 0x40 adds one byte, so 0xE2 gives 3 and 0xF0 gives 4. A fifth
        // leading 1 is rejected.
        while (c and mask != 0) {
            ++n
            mask = mask ushr 1
            if (n >= 5) throw IllegalStateException("Invalid UTF-8")
        }
        return n
    }
    private fun codePointAt(cs: String, i: Int): Int {
        val hi = cs[i]
        if (hi.isHighSurrogate() && i + 1 < cs.length) {
            val lo = cs[i + 1]
            // A valid surrogate pair becomes one code point, while an unpaired surrogate is
            // returned as its own code.
            if (lo.isLowSurrogate()) return 0x10000 + ((hi.code - 0xD800) shl 10) + (lo.code - 0xDC00)
        }
        return hi.code
    }
    private fun readByte(a: ByteArray, pos: Int): Int =
        if (a[pos] == '%'.code.toByte()) decodeByte(a, pos) else a[pos].toInt() and 0xFF
    private fun byteSize(a: ByteArray, pos: Int): Int =
        if (a[pos] == '%'.code.toByte()) 3 else 1
    /**
     * Assuming [bytes] at [pos] starts with '%' and continues with 2 hex digits
     */
    private fun decodeByte(bytes: ByteArray, pos: Int): Int {
        check(bytes[pos] == '%'.code.toByte())
        val hi = bytes[pos + 1].fromHexDigit()
        val low = bytes[pos + 2].fromHexDigit()
        return (hi shl 4) or low
    }

    companion object {
        /**
         * These are the RFC 3986 unreserved characters: ASCII letters, digits and - _ . ~.
         */
        private val common: PercentEncoding = encoding(0L, 0L, false, '-', '_', '.', '~', *((listOf(CharRange('A', 'Z'), CharRange('a', 'z'), CharRange('0', '9')).flatMap { it.toList() }).toCharArray()))
        val userInfo: PercentEncoding = encoding(common, '!', '$', '&', '\'', '(', ')', '*', '+', ',', ';', '=')
        val host: PercentEncoding = userInfo
        val pathSegment: PercentEncoding = encoding(host, ':', '@')
        val path: PercentEncoding = encoding(pathSegment, '/')
        val fragment: PercentEncoding = encoding(common, ':', '@', '?', '/')
        /**
         * This uses fragment's kept set with isUrlForm on. Decoding therefore turns '+' into a
         * space, and encoding escapes '+' as %2B because '+' is not kept.
         */
        val query: PercentEncoding = fragment.copy(isUrlForm = true)
        val css: PercentEncoding = encoding(common, '"', '\'')

        fun encoding(loBits: Long, hiBits: Long, isUrlForm: Boolean, vararg authorized: Char) = authorized.fold(PercentEncoding(loBits, hiBits, isUrlForm)) { acc, authorizedChar ->
            val i = authorizedChar.code
            if (i in 0..63) PercentEncoding(acc.loBits + (1L shl i), acc.hiBits, isUrlForm)
            else if (i in 64..127) PercentEncoding(acc.loBits, acc.hiBits + (1L shl (i - 64)), isUrlForm)
            else error("Cannot keep non-ASCII chars unencoded")
        }
        fun encoding(extended: PercentEncoding, vararg additional: Char) = encoding(extended.loBits, extended.hiBits, extended.isUrlForm, *additional)

        @JvmStatic
        fun decodeFormEncoded(bytes: ByteArray, start: Int = 0, end: Int = bytes.size): List<Pair<String, String>> {
            val res = mutableListOf<Pair<String, String>>()
            var segStart = start
            while (segStart < end) {
                // Each segment is split on '&' and then at its first '='. A segment without '='
                // gets the value "", so "a=1&b" gives (a,1),(b,""), and "a=b=c" gives (a,"b=c").
                val segEnd = bytes.indexOf('&'.code.toByte(), segStart, end, end)
                val equal = bytes.indexOf('='.code.toByte(), segStart, segEnd, segEnd)
                val key = query.decode(bytes, segStart, equal)
                val value = if (equal < segEnd) query.decode(bytes, equal + 1, segEnd) else ""
                res.add(key to value)
                segStart = segEnd + 1
            }
            return res
        }
    }
}
