/*
 * Wraps bytes that are already percent-encoded and exposes them as a CharSequence with one
 * character per byte. Slicing, prefix matching and concatenation produce new instances, built over
 * slices or fresh arrays. The String form is computed from the bytes once and then cached, and
 * decoding goes through a PercentEncoding.
 */
package fr.evralix.stdlib.datatypes

import fr.evralix.stdlib.extensions.toAsciiBytes
import fr.evralix.stdlib.structures.ByteArraySlice

class PercentEncoded(val bytes: ByteArraySlice, string: String? = null) : CharSequence {
    constructor(array: ByteArray): this(ByteArraySlice(array))

    @Volatile
    private var _string: String? = string
    val string: String
        get() {
            var stringValue = _string
            if (stringValue == null) {
                stringValue = bytes.toString()
                this._string = stringValue
            }
            return stringValue
        }

    fun decodeWith(encoding: PercentEncoding): String { return encoding.decode(bytes) }

    override fun toString() = string
    /**
     * Hash codes are compared first as a cheap rejection before the byte contents are compared.
     */
    override fun equals(other: Any?) = other === this || (other is PercentEncoded && other.hashCode() == hashCode() && bytes == other.bytes)
    override fun hashCode() = bytes.hashCode()

    /**
     * When one operand is empty, the other is returned unchanged and no new instance is built.
     */
    operator fun plus(that: PercentEncoded) = if (size == 0) that else if (that.size == 0) this else PercentEncoded(bytes + that.bytes)
    operator fun plus(b: Byte) = PercentEncoded(bytes + b)

    override fun get(index: Int) = bytes[index].toInt().toChar()
    override val length get() = size
    override fun subSequence(startIndex: Int, endIndex: Int) = PercentEncoded(bytes.slice(startIndex, endIndex))

    fun slice(start: Int = 0, end: Int = size)= when {
        // An empty or inverted range gives EMPTY, so dropRight(n) with n above size also gives
        // EMPTY.
        start >= end -> PercentEncoded.EMPTY
        start == 0 && end == size -> this
        else -> PercentEncoded(bytes.slice(start, end))
    }

    fun drop(n: Int) = slice(n, size)
    fun dropRight(n: Int) = slice(0, size - n)

    infix fun matchAndDropPrefix(prefix: PercentEncoded): PercentEncoded? = if (startsWith(prefix)) drop(prefix.size) else null
    fun startsWith(prefix: PercentEncoded) = bytes.startsWith(prefix.bytes)

    fun startsWith(c: Char) = size > 0 && bytes[0] == c.code.toByte()
    fun endsWith(c: Char) =   size > 0 && bytes[size - 1] == c.code.toByte()

    val size get() = bytes.size
    fun append(separator: Char, other: PercentEncoded): PercentEncoded {
        val newArray = ByteArray(bytes.size + other.size + 1)
        bytes.copyInto(newArray)
        newArray[bytes.size] = separator.code.toByte()
        other.bytes.copyInto(newArray, targetStart = bytes.size + 1)
        return PercentEncoded(ByteArraySlice(newArray))
    }

    companion object {
        val EMPTY = PercentEncoded(ByteArraySlice.EMPTY, "")
        fun unsafe(text: String) = PercentEncoded(ByteArraySlice(text.toAsciiBytes()), text)
    }
}
