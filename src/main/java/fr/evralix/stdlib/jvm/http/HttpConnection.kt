/*
 * Base class for HTTP connections that read message bodies from a Transport through a ReadBuffer
 * over inputRegion. Each content reader first drains the bytes already in inputBuf, then clears it
 * and refills it from the transport until Content-Length bytes are copied. Both readers return
 * null when the header has no Content-Length.
 */
package fr.evralix.stdlib.jvm.http

import fr.evralix.stdlib.json.Json
import fr.evralix.stdlib.jvm.tcp.Transport
import fr.evralix.stdlib.memory.ReadBuffer
import fr.evralix.stdlib.memory.Region
import fr.evralix.stdlib.structures.Pool
import java.io.Closeable

/**
 * Shared reading logic for HTTP connections over a transport
 */
abstract class HttpConnection(
    val httpPool: Pool<Region>,
    val inputRegion: Region,
    val transport: Transport,
): Closeable {
    val inputBuf = ReadBuffer(inputRegion)
    val isOpen get() = transport.channel.isOpen

    override fun close() = transport.close()

    suspend inline fun readContentAsArray(header: HttpHeader): ByteArray? {
        val contentLength = header[ContentLengthField]?.toInt() ?: return null
        require(contentLength >= 0) { "Invalid content length: $contentLength" }
        // maxOf(..., 1) keeps the starting size above zero so that doubling can grow it. With a
        // Content-Length of 10000 and a 4096-byte buffer, the array grows from 4096 to 8192 and
        // then to 10000.
        var ret = ByteArray(minOf(contentLength, maxOf(inputBuf.max, 1)))
        var start = 0
        while (true) {
            if (start == ret.size && start < contentLength) {
                // Doubling in Long avoids Int overflow near Int.MAX_VALUE, and the new size never
                // exceeds contentLength.
                ret = ret.copyOf(minOf(contentLength.toLong(), ret.size * 2L).toInt())
            }
            start += inputBuf.read(ret, start)
            if (start == contentLength) break
            inputBuf.clear()
            inputBuf.clearIfEmpty()
            inputBuf.end = transport.read(inputBuf.end, inputBuf.max)
        }
        return ret
    }

    suspend inline fun readContentToArray(header: HttpHeader, target: ByteArray): Int? {
        val contentLength = header[ContentLengthField]?.toInt() ?: return null
        // A negative length, or a body larger than target, throws IllegalArgumentException before
        // anything is read.
        require(contentLength in 0..target.size) { "Invalid content length: $contentLength" }
        var start = 0
        while (true) {
            start += inputBuf.read(target, start, contentLength)
            if (start == contentLength) break
            inputBuf.clear()
            inputBuf.clearIfEmpty()
            inputBuf.end = transport.read(inputBuf.end, inputBuf.max)
        }
        return contentLength
    }

    suspend inline fun readContentJson(charBuffer: CharArray) = Json.readAndParseToAny(charBuffer, { inputBuf })
}
