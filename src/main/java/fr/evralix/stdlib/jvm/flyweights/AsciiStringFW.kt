package fr.evralix.stdlib.jvm.flyweights

import fr.evralix.stdlib.TheUnsafe
import fr.evralix.stdlib.putAsciiString
import kotlin.text.Charsets

/**
Flyweight for ASCII strings in a format that can be appended (see doc for [size]).
 */
class AsciiStringFW : Flyweight() {
    /**
     * Layout is a 4-byte length followed by that many bytes. This copies the bytes into array from
     * start and returns the length.
     */
    fun readAsciiBytes(array: ByteArray, start: Int = 0) = length.also { getBytes(4, array, it, start) }

    /**
     * Both caches belong to the previous address, so they must be cleared on every rewrap.
     */
    override fun wrap(address: Long) {
        super.wrap(address)
        string = null
        _bytes = null
    }

    val length get() = getInt(0)

    val asciiBytes: ByteArray
        get() = _bytes.let { bs0 ->
            bs0 ?: ByteArray(length).also { bs ->
                readAsciiBytes(bs)
                _bytes = bs
            }
        }
    private var _bytes: ByteArray? = null // Lazily initialized

    override fun toString(): String {
        return string.let { s ->
            s ?: String(asciiBytes, charset = Charsets.US_ASCII).also { string = it }
        }
    }

    private var string: String? = null // Lazily initialized

    companion object {
        @JvmField
        val default = AsciiStringFW()

        /**
         * A null string is written as length 0, so it reads back as empty, not null. Returns the
         * address just after the written bytes.
         */
        fun write(address: Long, asciiString: String?): Long = TheUnsafe.UNSAFE.let { unsafe ->
            unsafe.appendInt(address, asciiString?.length ?: 0).let { end ->
                if (asciiString != null) unsafe.putAsciiString(end, asciiString) else end
            }
        }

        /** The number of bytes used to put the bytes of string [asciiString]. */
        fun size(asciiString: String?) = 4 + (asciiString?.length ?: 0)

        fun write(address: Long, stringBytes: ByteArray): Long =
            TheUnsafe.UNSAFE.appendByteArrayWithLength(address, stringBytes)
    }
}
