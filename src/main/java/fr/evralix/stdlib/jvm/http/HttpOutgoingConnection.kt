/*
 * Writes HTTP requests to a Transport and reads responses back through the input buffer inherited
 * from HttpConnection. Each send method fills RegionsBuilder regions drawn from httpPool, writes
 * them in one transport call, and releases them in a finally block so pooled regions return even
 * when building or writing fails. A response is read in two stages, first the header via
 * HttpResponseHeader.read, then a body sized by Content-Length, both consuming the same inputBuf.
 */
package fr.evralix.stdlib.jvm.http

import fr.evralix.stdlib.datatypes.ContentType
import fr.evralix.stdlib.datatypes.MimeType
import fr.evralix.stdlib.jvm.RegionsBuilder
import fr.evralix.stdlib.jvm.tcp.TcpTransport
import fr.evralix.stdlib.jvm.tcp.Transport
import fr.evralix.stdlib.memory.Region
import fr.evralix.stdlib.network.Encoding
import fr.evralix.stdlib.network.HttpContent
import fr.evralix.stdlib.network.HttpMethod
import fr.evralix.stdlib.network.HttpRequest
import fr.evralix.stdlib.network.HttpResponse
import fr.evralix.stdlib.structures.Pool
import fr.evralix.stdlib.uri.Url

class HttpOutgoingConnection(httpPool: Pool<Region>, inputRegion: Region, transport: Transport) : HttpConnection(httpPool, inputRegion, transport) {
    /**
     * Custom headers from buildHeaders go after the request line and Host, and before the header
     * block is closed with no body.
     */
    suspend fun sendGetHeader(url: Url, buildHeaders: HttpRequestBuilder.() -> Unit = {}) {
        val defaultRequestBuilder = RegionsBuilder(httpPool)
        try {
            HttpRequestBuilder(defaultRequestBuilder).apply{
                putRequestLineAndHost(HttpMethod.GET, url.prefix, url.relRef)
                buildHeaders()
                finishWithoutContent()
            }
            transport.write(*defaultRequestBuilder.regions)
        }
        finally {
            defaultRequestBuilder.release()
        }
    }

    /**
     * The content is built before the header so that its byte size can be written by
     * finishWithContent.
     */
    suspend fun sendPost(url: Url, contentType: ContentType, encoding: Encoding, buildHeaders: HttpRequestBuilder.() -> Unit = {}, buildContent: RegionsBuilder.() -> Unit) {
        val contentBuilder = RegionsBuilder(httpPool)
        val requestBuilder: RegionsBuilder
        try {
            // If allocating the second builder throws, the content builder is released here,
            // because the finally below only covers failures after both builders exist.
            requestBuilder = RegionsBuilder(httpPool)
        }
        catch (e: Throwable) {
            contentBuilder.release()
            throw e
        }
        try {
            contentBuilder.buildContent()
            HttpRequestBuilder(requestBuilder).apply {
                putRequestLineAndHost(HttpMethod.POST, url)
                buildHeaders()
                finishWithContent(contentBuilder.size, contentType, encoding)
            }
            transport.write(*requestBuilder.regions, *contentBuilder.regions)
        }
        finally {
            // The nested finally still releases the content builder if releasing the request
            // builder throws.
            try {
                requestBuilder.release()
            }
            finally {
                contentBuilder.release()
            }
        }
    }

    /**
     * The body is added only when req.content is present.
     */
    suspend fun send(req: HttpRequest) {
        val defaultRequestBuilder = RegionsBuilder(httpPool)
        try {
            HttpRequestBuilder(defaultRequestBuilder).apply {
                putRequestLineAndHost(req.method, req.url)
                putHeaders(req.headers)
                finishWithOptionalContent(req.content)
            }
            transport.write(*defaultRequestBuilder.regions)
        }
        finally {
            defaultRequestBuilder.release()
        }
    }

    suspend inline fun sendAndReceive(req: HttpRequest): HttpResponse {
        send(req)
        return receiveResponse()
    }

    suspend fun receiveResponse(): HttpResponse {
        val responseHeader = readResponseHeader()
        // Without a Content-Length field no body is read and the response content is null.
        return responseHeader[ContentLengthField]?.let { len ->
            // With no Content-Type the body is still read, as application/octet-stream (RFC 9110 8.3).
            (responseHeader[ContentTypeReader] ?: MimeType.octetStream).let { ct ->
                val size = len.toInt()
                // This rejects negative lengths and any length whose Int conversion does not
                // round-trip, so 3000000000 fails instead of wrapping to a negative size.
                require(size >= 0 && size.toLong() == len.toLong()) { "Invalid Content-Length: $len" }
                val bb = ByteArray(size)
                // Fill the body from the input buffer, reading more from the transport until complete
                var read = 0
                while (true) {
                    // Bytes already buffered are copied first. With Content-Length 10 and 4
                    // buffered, read becomes 4, and the loop refills from the transport before
                    // copying the remaining 6.
                    read += inputBuf.read(bb, read)
                    if (read == size) break
                    inputBuf.clear()
                    inputBuf.clearIfEmpty()
                    // The transport fills from end up to max, and the returned position becomes
                    // the new end.
                    inputBuf.end = transport.read(inputBuf.end, inputBuf.max)
                }
                HttpResponse(responseHeader.status, HttpContent(bb, ct, responseHeader[ContentEncodingReader], len))
            }
        } ?: HttpResponse(responseHeader.status, null)
    }

    /**
     * Body bytes that arrive together with the header may stay in inputBuf, where receiveResponse
     * reads them first.
     */
    @Throws(TcpTransport.EOF::class)
    suspend inline fun readResponseHeader(): HttpResponseHeader = HttpResponseHeader.read(transport, inputBuf, contentFields)
}
