/*
 * Runs a coroutine-based NIO event loop for TCP. A loop started at construction polls the
 * inherited selector without blocking and pauses a millisecond between polls. Each ready key goes
 * either to connect completion or to read/write handling on its attached TcpTransport. While
 * connecting, a key's attachment is a continuation; after that it is a transport. closeAsync runs
 * on the loop's dispatcher, so it cannot interleave with a poll.
 */
package fr.evralix.stdlib.jvm.tcp

import fr.evralix.stdlib.datatypes.PercentEncoding
import fr.evralix.stdlib.logger
import fr.evralix.stdlib.uri.UrlPrefix
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.IOException
import java.net.InetSocketAddress
import java.nio.channels.SelectionKey
import java.nio.channels.SelectionKey.OP_CONNECT
import java.nio.channels.SelectionKey.OP_READ
import java.nio.channels.SelectionKey.OP_WRITE
import java.nio.channels.SocketChannel
import kotlin.coroutines.Continuation
import kotlinx.coroutines.suspendCancellableCoroutine

internal class TcpThread(@JvmField val dispatcher: CoroutineDispatcher) : TransportPoller() {
    private val threadScope = CoroutineScope(dispatcher)
    companion object {
        // This single instance is reused for every connection that finishConnect reports as
        // unfinished.
        @JvmField
        val connectionFailed = IOException("Connection failed")
    }

    init {
        threadScope.launch {
            // Errors are logged and polling continues, so the loop stops only when the scope is
            // cancelled or the selector closes.
            while (isActive && selector.isOpen) {
                try {
                    selectNow()
                    // Suspending here lets session handlers and closeAsync run on the same
                    // dispatcher between polls.
                    delay(1)
                } catch (e: Throwable) {
                    logger.error("Error while selecting", e)
                }
            }
        }
    }

    suspend fun closeAsync() {
        withContext(dispatcher) {
            // Iterating over a copy keeps the loop independent of changes to the live key set
            // while transports close.
            val keys = selector.keys().toList()
            for (key in keys) {
                // Keys that are still connecting hold a continuation, so the safe cast yields null
                // and those keys are only detached.
                val transport = key.attachment() as? TcpTransport
                transport?.close()
                key.attach(null)
            }
            super.close()
        }
    }

    fun registerServerSession(id: Int, channel: SocketChannel, handleSession: suspend CoroutineScope.(Transport)->Unit) {
        // With SupervisorJob as its parent, a failing session does not cancel threadScope or the
        // selecting loop.
        threadScope.launch(SupervisorJob()) {
            // The key is registered with no interest ops, so the loop dispatches it only after
            // interest is set on it.
            val key = channel.register(selector, 0)
            val transport = TcpTransport(id, channel, key)
            key.attach(transport)
            try {
                handleSession(transport)
            } catch (e: Exception) {
                // EOF counts as a normal end, so this handler does not close the transport in that
                // case.
                if (e !is TcpTransport.EOF) {
                    logger.error("Connection reset by peer")
                    transport.close()
                }
            }
        }
    }
    suspend fun connectToServer(address: InetSocketAddress): Transport = suspendCancellableCoroutine { continuation ->
        val channel = SocketChannel.open()
        channel.configureBlocking(false)
        channel.connect(address)
        channel.register(selector, SelectionKey.OP_CONNECT).attach(continuation)
        // If the caller is cancelled before OP_CONNECT fires, closing the channel drops its
        // registration.
        continuation.invokeOnCancellation { channel.close() }
    }
    suspend inline fun connectToServer(urlPrefix: UrlPrefix): Transport {
        val host = urlPrefix.host!!.decodeWith(PercentEncoding.host)
        val port = urlPrefix.portOrDefault!!
        return connectToServer(InetSocketAddress(host, port))
    }
    private fun selectNow(): Boolean {
        if (selector.selectNow() == 0)
            return false
        // Only the first _size entries of the array are valid for this round.
        var size = selectedKeySet._size
        val keys = selectedKeySet._keys
        for (i in 0 until size) {
            val key = keys[i]
            if (key.isValid) {
                val ops = key.readyOps()
                // OP_CONNECT takes precedence, so that key's read and write readiness is not
                // handled in the same round.
                if ((ops and OP_CONNECT) != 0) {
                    onConnect(key)
                } else {
                    onReadWrite(key, ops)
                }
            }
        }
        // Resetting the count empties the selected set before the next selectNow.
        selectedKeySet._size = 0
        return true
    }
    private fun onReadWrite(key: SelectionKey, ops: Int) {
        val transport = key.attachment() as TcpTransport
        if ((ops and OP_WRITE) != 0)
            transport.doWrite()
        if ((ops and OP_READ) != 0)
            transport.doRead()
    }
    private fun onConnect(key: SelectionKey) {
        val channel = key.channel() as SocketChannel
        val continuation = key.attachment() as Continuation<Transport>
        key.attach(null)
        // Clearing OP_CONNECT stops the key from being reported again.
        key.interestOps(0)
        // On failure the channel is closed and the exception resumes the caller; on success a
        // transport with id -1 replaces the attachment.
        continuation.resumeWith(runCatching {
            if (!channel.finishConnect())
                throw connectionFailed
            val transport = TcpTransport(-1, channel, key)
            key.attach(transport)
            transport
        }.onFailure { channel.close() })
    }
}
