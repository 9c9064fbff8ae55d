/*
 * Tokenizes JSON directly from raw memory, reading bytes with Unsafe between the addresses pos and
 * end, and can suspend and resume when a token straddles the end of the input. nextToken
 * classifies the first byte of a token and primes state fields; one of the read or skip methods
 * then consumes the rest. Those methods return false when they run out of bytes, leaving their
 * progress in fields such as specialByteCount, toSkip, negativeLong and lastToken. The inline
 * helpers close that loop by calling setInput with a fresh Region from a refill callback and
 * retrying until the call succeeds.
 */
package fr.evralix.stdlib.json

import fr.evralix.stdlib.TheUnsafe
import fr.evralix.stdlib.copyInto
import fr.evralix.stdlib.getUnsignedByte
import fr.evralix.stdlib.extensions.Chars
import fr.evralix.stdlib.extensions.fromHexDigit
import fr.evralix.stdlib.memory.Region

import java.io.IOException
import java.io.InputStream

class JsonLexer {
    /**
     * Absolute memory address of the next byte to read; end is exclusive, and every read first
     * checks pos against end.
     */
    @JvmField
    var pos: Long = 0
    @JvmField
    var end: Long = 0

    /**
     * Replaces the window without touching any pending token state, so a suspended read continues
     * at from as if the bytes were contiguous.
     */
    fun setInput(from: Long, until: Long) {
        pos = from
        end = until
    }

    fun setInput(region: Region) {
        setInput(region.start, region.end)
    }

    var booleanValue = false
        private set
    /**
     * Skips the remaining letters of true or false that nextToken counted in toSkip; the value
     * itself was already set in booleanValue.
     */
    fun readBoolean() = skipChars()

    fun readNull() = skipChars()

    /**
     * Number magnitude accumulated as a negative value, so that the most negative Long can be
     * held; readLong flips it using sign.
     */
    private var negativeLong = 0L

    var longValue = 0L
        private set

    private var sign = 1L

    /**
     * Appends decimal digits to negativeLong and stops at the first other byte, leaving pos on it.
     * For "42", nextToken sets negativeLong to -4 and sign to 1, the '2' makes it -42, and
     * longValue becomes -42 * -1 = 42; for "-12", sign is -1 and the result is -12. Returns false
     * at the end of input, keeping the partial value for the next call.
     */
    fun readLong(): Boolean {
        with(TheUnsafe.UNSAFE) {
            while (true) {
                if (pos >= end) return false
                val b = getByte(pos++).toInt()
                when (b) {
                    in '0'.code..'9'.code -> {
                        negativeLong = negativeLong * 10 - (b - '0'.code)
                    }
                    '-'.code -> {
                        sign = -1
                    }
                    else -> {
                        pos--
                        longValue = negativeLong * -sign
                        return true
                    }
                }
            }
        }
    }

    /**
     * afterComma holds the fraction digits as an integer and commaDigits their count, which stays
     * -1 while still in the integer part; exponentSign 0 means no exponent has been seen.
     */
    private var afterComma = 0L
    private var commaDigits = 0
    private var exponent = 0
    private var exponentSign = 1

    var doubleValue = 0.0
        private set

    var isFractional = false
        private set

    /**
     * Dispatches on how far a suspended number got: exponentSign becomes 1 once an e or E is read,
     * and commaDigits leaves -1 once a '.' is read, so a retry after a refill resumes in the right
     * stage. On success, longValue holds the integral part and doubleValue the full value.
     */
    fun readNumber(): Boolean {
        if (exponentSign != 0) return readDoubleWithExponent()
        return when {
            commaDigits < 0 -> readIntegralDouble()
            else -> readFractional()
        }
    }

    var stringLength = 0
        private set

    var isAscii = false
        private set

    fun readString(buffer: ByteArray): Boolean {
        return when (specialByteCount) {
            0 -> readStringNormal(buffer)
            Int.MIN_VALUE -> readEscaped(buffer) && readStringNormal(buffer)
            else -> readSlashU(buffer) && readStringNormal(buffer)
        }
    }

    /**
     * Resumes the same way as the ByteArray variant, plus a negative specialByteCount, which
     * counts UTF-8 continuation bytes still to decode into chars.
     */
    fun readString(buffer: CharArray): Boolean {
        return when {
            specialByteCount == 0 -> readStringNormal(buffer)
            specialByteCount == Int.MIN_VALUE -> readEscaped(buffer) && readStringNormal(buffer)
            specialByteCount > 0 -> readSlashU(buffer) && readStringNormal(buffer)
            else -> readUtf8ToUtf16(buffer) && readStringNormal(buffer)
        }
    }

    /**
     * Skips whitespace, commas and colons, so separators are not validated. On a quote, pos is
     * left after it and stringLength is reset for the read that follows. For literals, toSkip
     * holds the letters left after the first, e.g. 4 for "alse". For numbers, the first digit or
     * minus seeds the state that readNumber continues.
     */
    fun nextToken(): Int {
        with(TheUnsafe.UNSAFE) {
            while (true) {
                if (pos >= end) return JSON_END
                val b = getByte(pos++).toInt()
                return when (b) {
                    // 0x9 tab, 0xA = LF, 0xD = CR, 0xC = FF, 0x20 = SPACE
                    0x20, 0x0a, 0x0d, 0x09, 0x0c -> continue
                    0x22 -> {
                        stringLength = 0
                        JSON_STRING
                    }
                    0x2C, 0x3A -> continue
                    0x7B -> JSON_OBJECT_START
                    0x7D -> JSON_OBJECT_END
                    0x5B -> JSON_ARRAY_START
                    0x5D -> JSON_ARRAY_END
                    0x66 -> {
                        toSkip = 4; booleanValue = false; JSON_BOOLEAN
                    }
                    0x74 -> {
                        toSkip = 3; booleanValue = true; JSON_BOOLEAN
                    }
                    0x6E -> {
                        toSkip = 3; JSON_NULL
                    }
                    0x30, 0x31, 0x32, 0x33, 0x34, 0x35, 0x36, 0x37, 0x38, 0x39 -> {
                        // The digit is stored negated; commaDigits -1 and exponentSign 0 select
                        // readIntegralDouble as the first stage.
                        negativeLong = '0'.code - b.toLong(); sign = 1; isFractional = false; exponentSign = 0; commaDigits = -1; exponent = 0; JSON_NUMBER
                    }
                    0x2D -> {
                        negativeLong = 0; sign = -1; isFractional = false; exponentSign = 0; commaDigits = -1; exponent = 0; JSON_NUMBER
                    }
                    else -> throw IllegalArgumentException("Unexpected character in JSON $b")
                }
            }
        }
    }

    /**
     * Skips one whole value, refilling until skipCurrentToken reports that nesting is back to
     * zero.
     */
    fun skipNextToken(refill: () -> Region) {
        lastToken = nextRealToken(refill)
        while (!skipCurrentToken())
            setInput(refill())
    }

    /**
     * Walks tokens from lastToken, counting opening and closing brackets in skipNesting until
     * depth returns to 0; a scalar at depth 0 ends the walk at once. It returns false when input
     * runs out, and because lastToken and skipNesting stay in fields, the next call continues from
     * them.
     */
    fun skipCurrentToken(): Boolean {
        while (true) {
            val result = when (lastToken) {
                JSON_ARRAY_START, JSON_OBJECT_START -> {
                    skipNesting++; true
                }
                JSON_ARRAY_END, JSON_OBJECT_END -> {
                    skipNesting--; true
                }
                JSON_STRING -> skipString()
                JSON_NUMBER -> skipNumber()
                JSON_NULL -> readNull()
                JSON_BOOLEAN -> readBoolean()
                // Input ran out between tokens: fetch the next one, still returning false while
                // the input stays empty.
                JSON_END -> {
                    lastToken = nextToken()
                    lastToken != JSON_END && skipCurrentToken()
                }
                else -> fail()
            }
            if (!result) return false
            if (skipNesting == 0) return true
            lastToken = nextToken()
        }
    }

    private var toSkip = 0
    /**
     * Advances pos by toSkip when the bytes are there; otherwise it keeps the shortfall in toSkip
     * for the next input, e.g. toSkip 3 with one byte left leaves toSkip 2.
     */
    private fun skipChars(): Boolean {
        val newPos = pos + toSkip
        if (newPos <= end) {
            pos = newPos
            toSkip = 0
            return true
        } else {
            toSkip = (newPos - end).toInt()
            return false
        }
    }

    /**
     * Consumes up to and including the closing quote. A backslash skips its escape, so an escaped
     * quote does not end the string, and a negative (non-ASCII) byte skips the following bytes
     * counted by Chars.utf8ByteCount.
     */
    private fun skipString(): Boolean {
        with(TheUnsafe.UNSAFE) {
            while (true) {
                if (pos >= end) return false
                val b = getByte(pos++)
                when (b) {
                    0x5C.toByte() -> if (!skipStringEscape()) return false
                    0x22.toByte() -> return true
                    else -> {
                        toSkip = if (b >= 0) 0 else Chars.utf8ByteCount(b.toInt() and 0xFF)
                        if (toSkip != 0 && !skipChars())
                            return false
                    }
                }
            }
        }
    }

    /**
     * Consumes digits, signs, exponent letters and dots without checking their order, leaving pos
     * on the first other byte.
     */
    private fun skipNumber(): Boolean {
        with(TheUnsafe.UNSAFE) {
            while (true) {
                if (pos >= end) return false
                val b = getByte(pos++).toInt()
                if (
                    ((b >=  '0'.code && b <= '9'.code))
                    || (b == '-'.code)
                    || (b == '+'.code)
                    || (b == 'E'.code)
                    || (b == 'e'.code)
                    || (b == '.'.code)
                ) continue
                else {
                    pos--
                    return true
                }
            }
        }
    }

    private fun fail(): Nothing = throw IllegalArgumentException()

    private fun skipStringEscape(): Boolean {
        if (pos == end) return false
        val b = TheUnsafe.UNSAFE.getByte(pos++).toInt()
        if (b == 'u'.code) {
            toSkip = 4

            return skipChars()
        }
        return true
    }

    /**
     * After the integer part, the byte at pos picks the next stage: a '.' starts the fraction with
     * doubleValue already holding the integer part, an e or E starts the exponent, and anything
     * else ends the number. pos is below end here because readLong only returns true after
     * stepping back onto a byte it read.
     */
    private fun readIntegralDouble(): Boolean {
        if (!readLong()) return false
        val b = TheUnsafe.UNSAFE.getByte(pos).toInt()
        doubleValue = longValue.toDouble()
        return when (b) {
            ','.code -> return true
            ']'.code -> return true
            '}'.code -> return true
            '.'.code -> {
                afterComma = 0
                commaDigits = 0
                pos++; isFractional = true
                readFractional()
            }
            (Char.MIN_VALUE.code + 'E'.code - Char.MIN_VALUE.code),
            (Char.MIN_VALUE.code + 'e'.code - Char.MIN_VALUE.code) -> {
                exponentSign = 1
                pos++; isFractional = true
                readDoubleWithExponent()
            }
            else -> return true
        }
    }

    private var skipNesting = 0
    private var lastToken = 0

    /**
     * Keeps at most 18 fraction digits, so afterComma stays within Long; later digits are consumed
     * but dropped. The fraction is added with the number's sign: for "-1.25", doubleValue is -1.0,
     * afterComma 25 and commaDigits 2, giving -1.0 + 0.25 * -1 = -1.25.
     */
    private fun readFractional(): Boolean {
        tailrec fun go(): Boolean {
            with(TheUnsafe.UNSAFE) {
                if (pos >= end) return false
                val b = getByte(pos++).toInt()
                when {
                    b >= '0'.code && b <= '9'.code -> {
                        if (commaDigits < 18) {
                            afterComma = afterComma * 10 + b - '0'.code
                            commaDigits++
                        }
                        return go()
                    }
                    (b == Char.MIN_VALUE.code + 'E'.code - Char.MIN_VALUE.code)
                        || (b == Char.MIN_VALUE.code + 'e'.code - Char.MIN_VALUE.code)
                    -> {
                        exponentSign = 1
                        doubleValue += afterComma.toDouble() / Math.pow(10.0, commaDigits.toDouble()) * sign
                        return readDoubleWithExponent()
                    }
                    else -> {
                        pos--
                        doubleValue += afterComma.toDouble() / Math.pow(10.0, commaDigits.toDouble()) * sign
                        return true
                    }
                }
            }
        }
        return go()
    }

    /**
     * Accumulates exponent digits, with '-' setting exponentSign to -1 and '+' ignored, then
     * scales doubleValue: "2e-3" gives 2.0 * 10^-3 = 0.002. Because exponent and exponentSign are
     * fields, a refill in the middle of the exponent resumes here.
     */
    private fun readDoubleWithExponent(): Boolean {
        tailrec fun go(): Boolean {
            with(TheUnsafe.UNSAFE) {
                if (pos >= end) return false
                val b = getByte(pos++).toInt()
                if (b >= '0'.code && b <= '9'.code) {
                    exponent = exponent * 10 + b - '0'.code
                    return go()
                } else if (b == '-'.code) {
                    exponentSign = -1
                    return go()
                } else if (b == '+'.code) {
                    return go()
                }
                pos--
                doubleValue *= Math.pow(10.0, (exponent * exponentSign).toDouble())
                return true
            }
        }
        return go()
    }

    /**
     * Appends bytes after stringLength until the closing quote; the buffer must have room for the
     * whole string, otherwise the array write throws.
     */
    private fun readStringNormal(buffer: ByteArray): Boolean {
        while (true) {
            if (pos >= end) return false
            val b = TheUnsafe.UNSAFE.getByte(pos++)
            when (b) {
                0x22.toByte() -> return true
                0x5C.toByte() -> if (!readEscaped(buffer)) return false
                else -> buffer[stringLength++] = b
            }
        }
    }

    /**
     * Bytes up to 0x7F become chars directly; a higher byte starts UTF-8 decoding.
     */
    private fun readStringNormal(buffer: CharArray): Boolean {
        while (true) {
            if (pos >= end) return false
            val b = TheUnsafe.UNSAFE.getUnsignedByte(pos++)
            when (b) {
                0x5C -> {
                    if (!readEscaped(buffer)) return false
                }
                0x22 -> return true
                else -> if (b <= 0x7F) {
                    buffer[stringLength++] = b.toChar()
                } else if (!initReadUtf8ToUtf16(buffer, b)) return false
            }
        }
    }

    /**
     * Stores the continuation count negated and keeps the payload bits of the lead byte: with 1, 2
     * or 3 continuation bytes the mask is 31, 15 or 7.
     */
    private fun initReadUtf8ToUtf16(buffer: CharArray, firstByte: Int): Boolean {
        specialByteCount = -Chars.utf8ByteCount(firstByte)
        unicode = firstByte and (63 ushr -specialByteCount)
        return readUtf8ToUtf16(buffer)
    }

    private var specialByteCount = 0
    private var unicode = 0

    /**
     * A backslash at the very end of input is recorded as Int.MIN_VALUE so that readString resumes
     * here; other escapes map through escapedChars.
     */
    private fun readEscaped(buffer: ByteArray): Boolean {
        if (pos == end) {
            specialByteCount = Int.MIN_VALUE
            return false
        }
        val i = TheUnsafe.UNSAFE.getUnsignedByte(pos++).toInt()
        if (i == 'u'.code) {
            specialByteCount = 4
            isAscii = false
            return readSlashU(buffer)
        } else {
            buffer[stringLength++] = escapedChar(i)
            specialByteCount = 0
            return true
        }
    }

    /**
     * Codes outside the 128-entry table throw; letters inside it that are not JSON escapes map to
     * 0.
     */
    private fun escapedChar(i: Int): Byte {
        if (i < 0 || i >= escapedChars.size) throw IllegalArgumentException("Unexpected escape character in JSON $i")
        return escapedChars[i]
    }

    private fun readEscaped(buffer: CharArray): Boolean {
        if (pos == end) {
            specialByteCount = Int.MIN_VALUE
            return false
        }
        val i = TheUnsafe.UNSAFE.getUnsignedByte(pos++).toInt()
        if (i == 'u'.code) {
            specialByteCount = 4
            isAscii = false
            return readSlashU(buffer)
        } else {
            buffer[stringLength++] = escapedChar(i).toInt().toChar()
            specialByteCount = 0
            return true
        }
    }

    /**
     * Reads the remaining hex digits, four bits each, counting specialByteCount down to 0; only
     * the low 16 bits of unicode are written, as two bytes.
     */
    private fun readSlashU(buffer: ByteArray): Boolean {
        with(TheUnsafe.UNSAFE) {
            do {
                if (pos >= end) return false
                unicode = unicode shl 4 or getByte(pos++).fromHexDigit()
            } while (--specialByteCount != 0)
            // this implies specialByteCount is 0
            buffer[stringLength++] = (unicode ushr 8).toByte()
            buffer[stringLength++] = unicode.toByte()
        }
        return true
    }

    private fun readSlashU(buffer: CharArray): Boolean {
        with(TheUnsafe.UNSAFE) {
            do {
                if (pos >= end) return false
                unicode = unicode shl 4 or getByte(pos++).fromHexDigit()
            } while (--specialByteCount != 0)
            // this implies specialByteCount is 0
            buffer[stringLength++] = unicode.toChar()
        }
        return true
    }

    /**
     * Each continuation byte adds six payload bits, counting specialByteCount up to 0; the
     * finished code point goes through Chars.appendCodePoints, whose returned length becomes
     * stringLength.
     */
    private fun readUtf8ToUtf16(buffer: CharArray): Boolean {
        with(TheUnsafe.UNSAFE) {
            do {
                if (pos >= end) return false
                unicode = unicode shl 6 or (getByte(pos++).toInt() and 63)
            } while (++specialByteCount != 0)
        }
        // this implies specialByteCount is 0
        stringLength = Chars.appendCodePoints(buffer, stringLength, unicode)
        return true
    }

    /**
     * Returns the next token, refilling while the input is exhausted; the loop only ends with a
     * token or with an exception from refill.
     */
    inline fun nextRealToken(refill: () -> Region): Int {
        while (true) {
            val token = nextToken()
            if (token != JSON_END) return token
            setInput(refill())
        }
    }

    inline fun readString(buffer: ByteArray, refill: () -> Region): Int {
        while (!readString(buffer)) setInput(refill())
        return stringLength
    }

    inline fun readNextString(buffer: ByteArray, refill: () -> Region): Int {
        check(nextRealToken(refill) == JSON_STRING)
        readString(buffer, refill)
        return stringLength
    }

    /**
     * Returns only the integral part when the number has a fraction or exponent; doubleValue holds
     * the full value.
     */
    inline fun readLong(refill: () -> Region): Long {
        while (!readNumber()) setInput(refill())
        return longValue
    }

    inline fun readDouble(refill: () -> Region): Double {
        while (!readNumber()) setInput(refill())
        return doubleValue
    }

    inline fun readNextLong(refill: () -> Region): Long {
        check(nextRealToken(refill) == JSON_NUMBER)
        return readLong(refill)
    }

    inline fun readNextDouble(refill: () -> Region): Double {
        check(nextRealToken(refill) == JSON_NUMBER)
        return readDouble(refill)
    }

    /**
     * Requires an object start, then reads each string token into buffer and passes its length to
     * onField. onField must consume the field's value itself, since any token other than a string
     * or an object bracket throws here.
     */
    inline fun readObject(buffer: ByteArray, refill: () -> Region, onField: (Int) -> Unit) {
        check(nextRealToken(refill) == JSON_OBJECT_START)
        while (true) when (val token = nextToken()) {
            JSON_END -> setInput(refill())
            JSON_OBJECT_START -> {}
            JSON_OBJECT_END -> return
            JSON_STRING -> {
                readString(buffer, refill)
                onField(stringLength)
            }
            else -> throw IllegalArgumentException("Token $token not expected in readObject")
        }
    }

    /**
     * Expects the opening bracket to be consumed already; onItem receives each token code and must
     * read the rest of the item, e.g. readLong after JSON_NUMBER.
     */
    inline fun readArray(refill: () -> Region, onItem: (Int) -> Unit) {
        while (true) {
            val token = nextToken()
            if (token == JSON_END) setInput(refill())
            else if (token == JSON_ARRAY_END) break
            else {
                onItem(token)
            }
        }
    }


    /**
     * Same loop as readArray, collecting createItem's results in order.
     */
    inline fun <T> readArrayToList(refill: () -> Region, createItem: (Int) -> T): List<T> {
        val result = mutableListOf<T>()
        while (true) {
            val token = nextToken()
            if (token == JSON_END) setInput(refill())
            else if (token == JSON_ARRAY_END) break
            else {
                result += createItem(token)
            }
        }
        return result
    }

    companion object {
        /**
         * Indexed by the letter after a backslash; entries without a listed escape stay 0.
         */
        @JvmField
        val escapedChars = ByteArray(128)

        init {
            listOf(
                '"' to '"',
                '\\' to '\\',
                '/' to '/',
                'b' to '\b',
                'f' to '\u000c',
                'n' to '\n',
                'r' to '\r',
                't' to '\t'
            ).forEach { (i, b) -> escapedChars[i.code] = b.code.toByte() }
        }

        /**
         * The returned refill reads the stream into buffer, copies the bytes to region.start and
         * returns a slice of exactly the bytes read. End of stream throws IOException, and a read
         * of zero bytes yields an empty region.
         */
        fun inputStreamRefill(input: InputStream, buffer: ByteArray, region: Region): () -> Region = {
            val read = input.read(buffer)
            if (read < 0) {
                throw IOException("Input stream is closed")
            } else {
                buffer.copyInto(
                    region.start,
                    0,
                    read
                )
                region.slice(region.start, region.start + read)
            }
        }
    }

}
