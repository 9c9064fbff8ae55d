/*
 * Parses the header block of an HTTP message directly from a native read buffer. readLine cuts
 * CRLF-terminated lines and refills the buffer from the transport. readHeader matches each header
 * name against the wanted fields by case-insensitive hash and parses its value. readHeaders
 * repeats this until the blank line and wraps the results in HttpFields, which the accessors query
 * by field.
 */
package fr.evralix.stdlib.jvm.http

import fr.evralix.stdlib.TheUnsafe
import fr.evralix.stdlib.hashCI
import fr.evralix.stdlib.indexOf
import fr.evralix.stdlib.skipAll
import fr.evralix.stdlib.jvm.tcp.Transport
import fr.evralix.stdlib.memory.ReadBuffer
import fr.evralix.stdlib.memory.Region
import fr.evralix.stdlib.network.Encoding

open class HttpHeader(@JvmField val fields: HttpFields) {
    operator fun <R : Any> get(reader: HttpHeaderFieldReader<R>): R? = get(reader.field)
    operator fun <R : Any> get(header: HttpHeaderField<R>): R? = fields.get(header)

    inline val acceptEncoding: Encoding? get() = get(HttpHeaderField.acceptEncoding)
    inline val contentLength: Long? get() = get(HttpHeaderField.contentLength)
    inline val contentEncoding: Encoding? get() = get(HttpHeaderField.contentEncoding)

    companion object {
        suspend inline fun readHeaders(transport: Transport, buffer: ReadBuffer, interestingFields: InterestingFields): HttpFields {
            val out = mutableListOf<Any>()
            while (true) {
                val line = readLine(transport, buffer) ?: break
                // Each non-blank line goes to readHeader, and a line naming no wanted field adds
                // nothing.
                readHeader(line.start, line.end, interestingFields, out)
            }
            // Field and value entries alternate in out, so each matched header adds two entries.
            return HttpFields(out.toTypedArray())
        }

        fun readHeader(lineStart: Long, lineEnd: Long, interestingFields: InterestingFields, out: MutableList<Any>) {
            val unsafe = TheUnsafe.UNSAFE
            val colon = unsafe.indexOf(':'.code.toByte(), lineStart, lineEnd, lineEnd)
            val hash = unsafe.hashCI(lineStart, colon)
            val readers = interestingFields.readers
            // Only the hash of the name is compared, and the first reader whose field hash matches
            // is used.
            val field = readers.firstOrNull { it.field.hashCI == hash }
            if (field != null) {
                // Spaces after the colon are skipped, so the value passed to the reader runs from
                // the first non-space byte to lineEnd.
                val value = field.readValue(unsafe.skipAll(' '.code.toByte(), colon + 1, lineEnd), lineEnd)
                if (value != null) {
                    out += field.field
                    out += value
                }
            }
        }

        /** Reads one CRLF-terminated line; returns null on the empty line that ends the header block. */
        suspend fun readLine(transport: Transport, buffer: ReadBuffer): Region? {
            val unsafe = TheUnsafe.UNSAFE
            // found records whether the previous byte was CR. It survives a refill, so a CR at the
            // end of one read followed by an LF in the next still ends the line.
            var found = false
            var p = buffer.start
            while (true) {
                while (p < buffer.end) {
                    val b = unsafe.getByte(p++)
                    if (b == '\n'.code.toByte() && found) {

                        val S = buffer.start
                        // E drops the CR and LF. For "Host: a\r\n" stored at 100, the LF is at
                        // 108, p becomes 109, and the line is 100..107.
                        val E = p - 2
                        buffer.start = p
                        val end = buffer.end
                        buffer.end = end

                        // A line holding only CRLF gives S == E, which is the blank line that ends
                        // the header block.
                        if (S == E) return null
                        return Region(S, E)
                    }
                    found = b == '\r'.code.toByte()
                }
                // p moves back by the amount compact returns, so the scan resumes at the same byte
                // after the buffered data shifts.
                p -= buffer.compact()
                buffer.clearIfEmpty()
                buffer.end = transport.read(buffer.end, buffer.max)
            }
        }
    }
}
