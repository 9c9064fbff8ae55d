/*
 * Adapts OkHttp to the library's HttpClient and WebsocketRawClient interfaces. HTTP calls are
 * enqueued asynchronously and bridged to suspending functions by a callback that resumes the
 * waiting continuation, and cancelling the coroutine cancels the OkHttp call. Opening a websocket
 * suspends until the listener sees onOpen or onFailure. After that, the listener owns two bounded
 * string channels: onMessage fills incoming, and a coroutine on Dispatchers.IO drains outgoing
 * into the socket. A close or a later failure cancels that coroutine and closes both channels.
 */
package fr.evralix.applib.android.services

import fr.evralix.stdlib.datatypes.MimeType
import fr.evralix.stdlib.debug
import fr.evralix.stdlib.logger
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
import java.io.IOException
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.WebSocket
import okhttp3.WebSocketListener





class OkHttpHttpClient: HttpClient, WebsocketRawClient {
	/**
	 * A single OkHttpClient is used for every request and socket, so its connection pool and
	 * dispatcher are shared.
	 */
	private val ok: OkHttpClient = OkHttpClient()

	override suspend fun sendAndReceive(req: HttpRequest): HttpResponse {
		return suspendCancellableCoroutine { cont ->
			val okReq = convertRequest(req)
			val call = ok.newCall(okReq)
			call.enqueue(ContinuationCallback(cont))
			cont.invokeOnCancellation { call.cancel() }
		}
	}

	private fun convertRequest(req: HttpRequest): okhttp3.Request {
		val builder = okhttp3.Request.Builder()
			.url(req.url.encoded.string)
		for ((name, value) in req.headers) {
			builder.addHeader(name, value)
		}
		// A request without content produces a null body, and content without a MIME type produces
		// a body with no media type.
		val type = req.content?.contentType?.mime?.value?.toMediaType()
		val body = req.content?.encodedBytes?.toRequestBody(type)
		builder.method(req.method.name, body)
		return builder.build()
	}

	private class ContinuationCallback(private val cont: Continuation<HttpResponse>): Callback {
		override fun onFailure(call: Call, e: IOException) { cont.resumeWithException(e) }
		override fun onResponse(call: Call, response: okhttp3.Response) {
			// Reading the body can fail mid-stream. That failure resumes the continuation with the
			// exception, and the return keeps it from being resumed a second time.
			val bytes = try {
				response.body?.bytes()
			} catch (e: IOException) {
				cont.resumeWithException(e)
				return
			}
			// Content is built only when there is both a body and a content-type header; otherwise
			// the response carries null content.
			val content = bytes?.let { body ->
				response.header("content-type")?.let { contentType ->
					HttpContent(
						body,
						MimeType(contentType),
						response.header("content-encoding")?.let { Encoding.parse(it) }
					)
				}
			}
			cont.resume(HttpResponse(HttpStatus[response.code]!!, content))
		}
	}

	override suspend fun open(remote: Url): Websocket {
		return suspendCancellableCoroutine { cont ->
			val request = convertRequest(HttpRequest(HttpMethod.GET, remote))
			val l = OkWebsocketListener(cont)
			val ws = ok.newWebSocket(request, l)
			// 1000 is the websocket normal-closure code.
			cont.invokeOnCancellation { ws.close(1000, "Cancelled") }
		}
	}

	internal class OkWebsocketListener(cont: Continuation<Websocket>): WebSocketListener() {
		/**
		 * This is cleared on the first open or failure, so the continuation is resumed at most
		 * once and later failures go to the channels instead.
		 */
		private var cont: Continuation<Websocket>? = cont

		/**
		 * Each channel buffers up to 1000 messages. onMessage uses trySend, so when the buffer is
		 * full, incoming messages are dropped instead of blocking the OkHttp thread.
		 */
		val incoming = Channel<String>(1000)
		val outgoing = Channel<String>(1000)

		private val copyingScope = CoroutineScope(Dispatchers.IO)

		override fun onOpen(webSocket: WebSocket, response: okhttp3.Response) {
			val cont = cont
			if (cont != null) {
				this.cont = null
				logger.debug("Successfully connected to " + webSocket.request().url)
				val ws = OkHttpWebsocket(this, webSocket)
				// Forwarding of outgoing messages starts before the caller receives the socket, so
				// anything it sends is drained right away.
				copyingScope.launch { ws.start() }
				cont.resume(ws)
			}
		}

		override fun onFailure(webSocket: WebSocket, t: Throwable, response: okhttp3.Response?) {
			val cont = cont
			if (cont != null) {
				this.cont = null
				cont.resumeWithException(t)
			} else {
				copyingScope.cancel()
				// Closing with the throwable lets consumers of both channels see the failure as
				// the cause.
				incoming.close(t)
				outgoing.close(t)
			}
		}

		override fun onMessage(webSocket: WebSocket, text: String) {
			if (!incoming.trySend(text).isSuccess) {
				logger.debug("Dropped incoming websocket message '$text'")
			}
		}

		override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
			copyingScope.cancel()
			incoming.close()
			outgoing.close()
		}
	}

	internal class OkHttpWebsocket(private val listener: OkWebsocketListener, private val okws: WebSocket): Websocket {
		override val incoming: ReceiveChannel<String> get() = listener.incoming

		override val outgoing: SendChannel<String> get() = listener.outgoing

		// Forwards queued outgoing messages to the OkHttp socket until the channel is closed
		suspend fun start() {
			// The loop ends when outgoing is closed by onClosed or onFailure, or when copyingScope
			// is cancelled.
			for (msg in listener.outgoing) {
				// OkHttp's send returns false when the socket is closing or closed, or when its
				// outgoing queue is full.
				if (!okws.send(msg)) {
					logger.debug("Dropped outgoing websocket message '$msg'")
				}
			}
		}

		override fun close() {
			okws.close(1000, null)
		}
	}
}
