/*
 * Presents a string held in raw memory as a CharSequence. A 4-byte header packs the length above
 * two low encoding bits, and the characters follow at one byte each for ASCII or two for UTF-16.
 * Wrapping reads that header and drops cached copies, and the companion's size and write lay out a
 * String the same way.
 */
package fr.evralix.stdlib.jvm.flyweights

import fr.evralix.stdlib.TheUnsafe
import fr.evralix.stdlib.extensions.isAscii
import java.nio.charset.Charset
import kotlin.text.Charsets

open class UnicodeStringFW: Flyweight(), CharSequence {
    final override var length: Int = -1
        private set

    private var _bytes: ByteArray? = null
    /**
     * On the first call this copies length shl encoding bytes from the wrapped memory and keeps
     * them until the next wrap.
     */
    fun toByteArray(): ByteArray = _bytes ?: ByteArray(length shl encoding).also { bytes -> getBytes(0, bytes); _bytes = bytes }

    private var string: String? = null
    override fun toString(): String {
        if (string == null) string = String(toByteArray(), charsetFor(encoding))
        return string!!
    }

    private var encoding = -1

    override fun wrap(address: Long) {
        val lengthAndEncoding = TheUnsafe.UNSAFE.getInt(address)
        wrap(address + 4,  lengthAndEncoding)
    }

    fun wrap(address: Long, lengthAndEncoding: Int) {
        super.wrap(address)
        // Cached copies are dropped so that a rewrapped flyweight never returns the previous
        // string.
        string = null
        _bytes = null
        encoding = lengthAndEncoding and 3
        // For header 21, the encoding is 21 and 3 = 1 (UTF-16) and the length is 21 ushr 2 = 5.
        length = lengthAndEncoding ushr 2
    }

    override fun get(index: Int): Char = when (encoding) {
        ASCII -> getByte(index).toChar()
        UTF16 -> getChar(index shl 1)
        else -> throw IllegalArgumentException()
    }

    override fun subSequence(startIndex: Int, endIndex: Int): CharSequence =
        UnicodeStringFW().also {
            // Shares the same memory without copying; for UTF-16, a startIndex of 3 begins 6 bytes
            // in.
            it.wrap(_address + (startIndex shl encoding), lengthAndEncodingOf(endIndex - startIndex, encoding))
        }

    protected fun getAsciiDigit(offset: Int): Int = getByte(offset) - '0'.toByte()

    protected fun getAsciiInt(start: Int, end: Int): Int {
        check(encoding == ASCII)
        var result = 0
        for (pos in start until end) {
            // Digits accumulate from left to right, so the bytes "427" give (4*10+2)*10+7 = 427.
            result = result * 10 + getAsciiDigit(pos)
        }
        return result
    }
    protected fun getAsciiLong(start: Int, end: Int): Long {
        check(encoding == ASCII)
        var result = 0L
        for (pos in start until end) {
            result = result * 10 + getAsciiDigit(pos)
        }
        return result
    }

    companion object {
        @JvmField val default: UnicodeStringFW = UnicodeStringFW()

        @JvmStatic fun lengthAndEncodingOf(length: Int, encoding: Int) = (length shl 2) or encoding

        const val ASCII = 0
        const val UTF16 = 1

        fun getEncoding(string: String): Int = if (string.isAscii()) ASCII else UTF16
        /**
         * A 5-character UTF-16 string needs 4 + (5 shl 1) = 14 bytes.
         */
        fun size(string: String): Int = 4 + (string.length shl getEncoding(string))
        fun write(address: Long, string: String) = string.let {
            val encoding = getEncoding(string)
            TheUnsafe.UNSAFE.run { putInt(address, lengthAndEncodingOf(string.length, encoding)); appendStringWithoutLength(address + 4, string, charsetFor(encoding)) }
        }
        /**
         * Every encoding other than ASCII maps to UTF-16LE.
         */
        @JvmStatic fun charsetFor(encoding: Int): Charset = when (encoding) {
            ASCII -> Charsets.US_ASCII
            else -> Charsets.UTF_16LE
        }
    }
}
