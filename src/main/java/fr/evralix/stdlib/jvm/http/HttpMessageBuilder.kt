/*
 * Serialises an HTTP message head and body into a RegionsBuilder as raw ASCII bytes. Callers write
 * the status line, then any header lines, then end with one of the finishWith methods. Those
 * methods emit the content fields, the blank line that ends the head, and the body. Overloads
 * taking a ByteArray name expect a prefix that already holds the name and ": ", as produced by
 * headerFieldBytes, while String overloads write the name and separator themselves. How a message
 * without a body ends is left to subclasses through finishWithoutContent.
 */
package fr.evralix.stdlib.jvm.http

import fr.evralix.stdlib.datatypes.ContentType
import fr.evralix.stdlib.datatypes.PercentEncoded
import fr.evralix.stdlib.datatypes.write
import fr.evralix.stdlib.extensions.toAsciiBytes
import fr.evralix.stdlib.jvm.RegionsBuilder
import fr.evralix.stdlib.network.Encoding
import fr.evralix.stdlib.network.HttpContent
import fr.evralix.stdlib.network.HttpStatus
import fr.evralix.stdlib.structures.writeAsciiString
import fr.evralix.stdlib.structures.writeDecimalInt

import java.io.IOException
import java.io.OutputStream

abstract class HttpMessageBuilder(@JvmField val bufs: RegionsBuilder) {
    @Throws(IOException::class)
    fun putHeader(headerBytes: ByteArray, writeValue: OutputStream.() -> Unit) {
        bufs.write(headerBytes)
        bufs.writeValue()
        finishHeaderLine()
    }
    fun putHeader(header: String, writeValue: OutputStream.() -> Unit) {
        bufs.writeAsciiString(header)
        bufs.write(':'.toInt())
        bufs.write(' '.toInt())
        bufs.writeValue()
        finishHeaderLine()
    }
    fun putHeaders(headers: Map<String, String>) {
        // Each entry goes through the String pair overload, in the map's iteration order.
        headers.forEach { (key,value) -> putHeader(key, value) }
    }
    @Throws(IOException::class)
    fun putAsciiHeader(headerBytes: ByteArray, value: String) {
        bufs.write(headerBytes)
        bufs.writeAsciiString(value)
        finishHeaderLine()
    }
    fun putHeader(headerBytes: ByteArray, value: PercentEncoded) {
        bufs.write(headerBytes)
        bufs.write(value)
        finishHeaderLine()
    }
    @Throws(IOException::class)
    fun putHeader(header: String, value: PercentEncoded) {
        bufs.writeAsciiString(header)
        bufs.write(':'.toInt())
        bufs.write(' '.toInt())
        bufs.write(value)
        finishHeaderLine()
    }
    /**
     * Writes the key, a colon and then the value with no space after the colon, followed by CRLF.
     */
    fun putHeader(key: String, value: String) {
        bufs.writeAsciiString(key)
        bufs.write(':'.toInt())
        bufs.writeAsciiString(value)
        finishHeaderLine()
    }
    fun putLongHeader(headerBytes: ByteArray, value: Long) {
        bufs.write(headerBytes)
        // For example, putLongHeader(contentLength, 42) writes "content-length: 42\r\n".
        bufs.writeDecimalInt(value)
        finishHeaderLine()
    }
    fun putBytesHeader(headerBytes: ByteArray, value: ByteArray) {
        bufs.write(headerBytes)
        bufs.write(value)
        finishHeaderLine()
    }

    /**
     * Each header line ends with CRLF, and calling this with nothing written since the last line
     * yields the empty line that ends the head.
     */
    fun finishHeaderLine() {
        bufs.write('\r'.toInt())
        bufs.write('\n'.toInt())
    }

    fun putStatusLine(status: HttpStatus) {
        bufs.write(status.statusLine)
    }

    fun putContentFields(contentType: ContentType, encoding: Encoding?, contentLength: Long) {
        putContentType(contentType)
        putContentEncoding(encoding)
        putContentLength(contentLength)
    }
    fun putContentEncoding(encoding: Encoding?) {
        // A null encoding writes nothing, and the encoding's bytes are written as they are.
        if (encoding != null) bufs.write(encoding.contentEncodingHeaderBytes)
    }

    fun putContentLength(length: Long) {
        putLongHeader(contentLength, length)
    }

    @Throws(IOException::class)
    fun putContentRange(from: Long, until: Long, total: Long?) {
        bufs.write(contentRangeBytes)
        bufs.writeDecimalInt(from)
        bufs.write('-'.toInt())
        bufs.writeDecimalInt(until)
        bufs.write('/'.toInt())
        if (total == null) bufs.write('*'.toInt())
        else bufs.writeDecimalInt(total)
        finishHeaderLine()
    }

    fun putContentType(contentType: ContentType) {
        // The Companion qualifier is needed because the parameter name shadows the companion field
        // of the same name.
        putBytesHeader(Companion.contentType, contentType.bytes)
    }

    fun putContent(bytes: ByteArray) {
        bufs.write(bytes)
    }

    fun finishWithContent(type: ContentType, encoding: Encoding?, bytes: ByteArray) {
        // The length comes from the array size, so a 5-byte body writes "content-length: 5" before
        // the bytes themselves.
        finishWithContent(bytes.size.toLong(), type, encoding = encoding)
        putContent(bytes)
    }

    fun finishWithContent(length: Long, type: ContentType, encoding: Encoding?) {
        putContentLength(length)
        putContentType(type)
        if(encoding!=null) putContentEncoding(encoding)
        // This CRLF closes the head, so no header can follow it and the body is appended directly
        // after.
        finishHeaderLine()
    }

    fun finishWithOptionalContent(content: HttpContent?) {
        // A null content is handed to the subclass's finishWithoutContent.
        if (content==null) finishWithoutContent()
        else finishWithContent(content.contentType, content.encoding, content.encodedBytes)
    }

    abstract fun finishWithoutContent()

    companion object {
        @JvmField val accept = headerFieldBytes("accept")
        @JvmField val cacheControl = headerFieldBytes("cache-control")
        @JvmField val contentEncoding = headerFieldBytes("content-encoding")
        @JvmField val contentLength = headerFieldBytes("content-length")
        @JvmField val contentRangeBytes = "content-range: bytes ".toAsciiBytes()
        @JvmField val contentType = headerFieldBytes("content-type")
        @JvmField val etag = headerFieldBytes("etag")
        @JvmField val host = headerFieldBytes("host")
        @JvmField val location = headerFieldBytes("location")
        @JvmField val setCookie = headerFieldBytes("set-cookie")

        // For example, "etag" becomes the ASCII bytes of "etag: ".
        fun headerFieldBytes(name: String): ByteArray = "$name: ".toAsciiBytes()
    }
}
