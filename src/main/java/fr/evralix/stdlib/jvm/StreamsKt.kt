package fr.evralix.stdlib.jvm

import java.io.InputStream
import java.nio.charset.Charset

/**
 * Copies up to the first occurrence of the given separator/end character and returns the index where the copy stop
 * (excluding the separator/end character), or `-1` if the end of stream was reached before any byte could be copied
 */
fun InputStream.copyUntil(out: ByteArray, start: Int = 0, separator: Char = '\n'): Int {
    var i = start
    while (true) {
        val c = read()
        when (c) {
            // The separator is consumed but not copied. A line longer than out.size - start throws
            // ArrayIndexOutOfBoundsException.
            separator.code -> return i
            -1 -> return if (i > start) i else -1
            else -> out[i++] = c.toByte()
        }
    }
}

/**
 * Reads up to and including the next newline, using the given `buffer` for read bytes and converting them on-the-fly to a string
 */
fun InputStream.readLine(buffer: ByteArray, charset: Charset): String? {
    val i = copyUntil(buffer)
    // Bytes read before end of stream without a newline make the last line: "ab" then EOF returns "ab".
    return if (i < 0) null else String(buffer, 0, i, charset)
}
