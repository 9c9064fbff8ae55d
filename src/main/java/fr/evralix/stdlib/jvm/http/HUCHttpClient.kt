/*
 * Sends one HTTP request per call through a new HttpURLConnection and maps the reply into an
 * HttpResponse; open returns a Websocket backed by two unbounded in-memory channels.
 */
package fr.evralix.stdlib.jvm.http

import fr.evralix.stdlib.datatypes.ContentType
import fr.evralix.stdlib.datatypes.MimeType
import fr.evralix.stdlib.jvm.toJavaURL
import fr.evralix.stdlib.network.Encoding
import fr.evralix.stdlib.network.HttpClient
import fr.evralix.stdlib.network.HttpContent
import fr.evralix.stdlib.network.HttpMethod
import fr.evralix.stdlib.network.HttpRequest
import fr.evralix.stdlib.network.HttpResponse
import fr.evralix.stdlib.network.HttpStatus
import fr.evralix.stdlib.network.Websocket
import fr.evralix.stdlib.network.WebsocketRawClient
import fr.evralix.stdlib.uri.Url
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.withContext
import java.net.HttpURLConnection

/**
 * HttpUrlConnection-based client
 */
class HUCHttpClient: HttpClient, WebsocketRawClient {
    /**
     * The blocking HttpURLConnection calls run on Dispatchers.IO, so the calling coroutine's
     * thread is not held while waiting on the network.
     */
    override suspend fun sendAndReceive(req: HttpRequest) = supervisorScope {
        withContext(Dispatchers.IO) {
            val connection = req.url.toJavaURL().openConnection() as HttpURLConnection
            connection.requestMethod = req.method.name
            // The when is an expression, so it must name every HttpMethod; a new method will not
            // compile until it is added here.
            connection.doInput = when (req.method) {
                HttpMethod.GET -> true
                HttpMethod.HEAD, HttpMethod.POST, HttpMethod.PUT, HttpMethod.DELETE -> false
            }
            req.content?.let {
                connection.doOutput = true
                connection.setRequestProperty("content-type", it.contentType.value)
                connection.setRequestProperty("content-length", it.contentLength.toString())
                // The body must be written and the stream closed before responseCode is read
                // below, because reading the code sends the request and waits for the reply.
                connection.outputStream.write(it.encodedBytes)
                connection.outputStream.close()
            }
            // A response code with no HttpStatus entry makes !! throw NullPointerException.
            val status = HttpStatus[connection.responseCode]!!
            // Only GET sets doInput, so every other method, and any reply whose status is not a
            // success, yields null content.
            val content = if (connection.doInput && status.isSuccess) HttpContent(
                encodedBytes = connection.inputStream.readBytes(),
                // With no Content-Type the body is typed application/octet-stream (RFC 9110 8.3).
                contentType = connection.getHeaderField("content-type")?.let { ContentType.parse(it) } ?: MimeType.octetStream,
                encoding = Encoding.parse(connection.getHeaderField("content-encoding")),
            ) else null
            HttpResponse(status, content)
        }
    }
    override suspend fun open(remote: Url): Websocket {
        return object: Websocket {
            override val incoming: ReceiveChannel<String> = Channel(Channel.UNLIMITED)
            override val outgoing: SendChannel<String> = Channel(Channel.UNLIMITED)

            override fun close() {}
        }
    }
}
