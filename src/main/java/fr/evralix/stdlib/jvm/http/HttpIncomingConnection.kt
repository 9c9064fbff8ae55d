/*
 * Parses an incoming HTTP request head from the connection's transport and writes responses back
 * over the same transport. readHeader reads the request line and splits it at spaces into method,
 * target and version within the shared input buffer. It then reads header lines until the line
 * reader yields null, collecting only the entries selected by the supplied fields. respond
 * assembles a status line, headers and optional body into pooled regions, writes them in one call
 * and releases them.
 */
package fr.evralix.stdlib.jvm.http

import fr.evralix.stdlib.TheUnsafe
import fr.evralix.stdlib.getByteArray
import fr.evralix.stdlib.hashCI
import fr.evralix.stdlib.indexOf
import fr.evralix.stdlib.logger
import fr.evralix.stdlib.datatypes.PercentEncoded
import fr.evralix.stdlib.jvm.RegionsBuilder
import fr.evralix.stdlib.jvm.tcp.TcpTransport
import fr.evralix.stdlib.jvm.tcp.Transport
import fr.evralix.stdlib.memory.Region
import fr.evralix.stdlib.network.HttpMethod
import fr.evralix.stdlib.network.HttpResponse
import fr.evralix.stdlib.network.HttpStatus
import fr.evralix.stdlib.structures.Pool
import fr.evralix.stdlib.uri.RelativeRef
import java.io.IOException

class HttpIncomingConnection(httpPool: Pool<Region>, inputRegion: Region, transport: Transport)
    :HttpConnection(httpPool, inputRegion, transport) {


    @Throws(TcpTransport.EOF::class)
    suspend fun readHeader(fields: InterestingFields): HttpRequestHeader {
        // A missing first line is reported with the same exception as an empty method token.
        val firstLine = HttpHeader.readLine(transport, inputBuf) ?: throw absentMethod
        val other = TheUnsafe.UNSAFE

        /** "Request-Line = Method SP Request-URI SP HTTP-Version" */
        // Method
        val afterMethodIndex = other.indexOf(' '.toByte(), firstLine.start, firstLine.end, firstLine.end)
        // An index at or before the line start means no method precedes the first space.
        if (afterMethodIndex <= firstLine.start) throw absentMethod
        // The method is matched by a case-insensitive hash, so "get" and "GET" resolve to the same
        // method.
        val methodHash = other.hashCI(firstLine.start, afterMethodIndex)
        val method = HttpMethod.getByHashCI(methodHash)

        // URI
        val afterUriIndex = other.indexOf(' '.toByte(), afterMethodIndex + 1, firstLine.end, firstLine.end)
        // This fails when the target is empty, as with two adjacent spaces, or when no later space
        // is found past the method.
        if (afterMethodIndex >= afterUriIndex) throw absentMethod
        val uri = RelativeRef.parse(PercentEncoded(other.getByteArray(afterMethodIndex + 1, afterUriIndex)))

        // HTTP Version
        val httpMinor = other.getByte(firstLine.end - 1) - '0'.toByte()

        // Headers
        val headerList: MutableList<Any> = ArrayList()
        // Each line goes to HttpHeader.readHeader together with fields and headerList, and the
        // loop breaks as soon as the let chain yields null.
        while (true) HttpHeader.readLine(transport, inputBuf)?.let { line ->
            HttpHeader.readHeader(line.start, line.end, fields, headerList)
        } ?: break
        val headers = HttpFields(headerList.toTypedArray())

        // An unknown method is thrown only here, after every header line has already been consumed
        // from the transport.
        return HttpRequestHeader(
            method ?: throw unknownMethod,
            uri,
            httpMinor.toInt(),
            headers
        )
    }
    @Throws(IOException::class)
    suspend fun respond(resp: HttpResponse) {
        val builder = RegionsBuilder(httpPool)
        // The builder is released in finally so that its pooled regions are released even if
        // building or writing throws.
        try {
            logger.debug("Responding ${resp.status} to ${transport.channel.remoteAddress}${resp.content?.let { " (${it.contentLength} bytes)" } ?: ""}")
            val headerBuilder = HttpResponseBuilder(builder)
            headerBuilder.putStatusLine(resp.status)
            headerBuilder.finishWithOptionalContent(resp.content)
            transport.write(*builder.regions)
        } finally { builder.release() }
    }

    companion object {
        /**
         * Both exceptions are single shared instances, created once and rethrown for every failing
         * request.
         */
        @JvmField val unknownMethod = HttpException(HttpStatus.BAD_REQUEST, "Unknown HTTP method")
        @JvmField val absentMethod = HttpException(HttpStatus.BAD_REQUEST, "Absent method header")
    }

}
