/*
 * Layers TLS over another Transport using an SSLEngine. Reads pull ciphertext from the inner
 * transport into incomingCipher and unwrap it straight into the caller's memory range. Writes copy
 * each region into a plain buffer and wrap it into ciphertext that is sent through the inner
 * transport. Before each read and each written region, any pending handshake is driven to
 * completion, with delegated tasks run on taskDispatcher. outgoingCipher is shared between sending
 * and handshake unwraps.
 */
package fr.evralix.stdlib.jvm.tcp

import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.address
import fr.evralix.stdlib.capacityAddress
import fr.evralix.stdlib.positionAddress
import fr.evralix.stdlib.memory.DirectByteBuffers
import fr.evralix.stdlib.memory.Region
import fr.evralix.stdlib.memory.wrap
import java.io.IOException
import java.nio.BufferOverflowException
import java.nio.MappedByteBuffer
import java.nio.channels.SocketChannel
import javax.net.ssl.SSLEngine
import javax.net.ssl.SSLEngineResult.HandshakeStatus
import javax.net.ssl.SSLEngineResult.Status
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class SSLTransport(
    private val transport: Transport,
    private val engine: SSLEngine,
    cipherBuffer1: Region,
    cipherBuffer2: Region,
    private val taskDispatcher: CoroutineDispatcher
) : Transport {
    private val incomingCipher: MappedByteBuffer = cipherBuffer1.toByteBuffer()
    private val outgoingCipher: MappedByteBuffer = cipherBuffer2.toByteBuffer()
    private val outgoingPlain: MappedByteBuffer = DirectByteBuffers.create()

    private val incomingCipherAddress = incomingCipher.address
    private val incomingCipherEndAddress = incomingCipher.capacityAddress
    private val appBufferSize: Int

    init {
        val packetBufferSize = engine.session.packetBufferSize
        // Each cipher buffer must hold a full TLS packet, since the overflow results that a
        // smaller buffer could cause are treated as fatal below.
        check(packetBufferSize <= incomingCipher.capacity() && packetBufferSize <= outgoingCipher.capacity()) {
            "SSL cipher buffers are too small (min size $packetBufferSize)"
        }
        // A zero limit makes the first unwrap report BUFFER_UNDERFLOW, which triggers the first
        // socket read.
        incomingCipher.limit(0) // no incoming cipher data yet
        appBufferSize = engine.session.applicationBufferSize
    }

    object SSLClosed : IOException()

    override val channel: SocketChannel get() = transport.channel

    override suspend fun read(start: Long, end: Long): Long {
        handleHandshake()
        return readAndUnwrap(start, end)
    }

    override suspend fun write(regions: Array<Region>) {
        for (region in regions) {
            handleHandshake()
            // One wrap call consumes at most one record's worth of plaintext, so the loop keeps
            // wrapping until this region is fully sent.
            wrap(outgoingPlain, region.start, (region.end - region.start).toInt())
            while (outgoingPlain.hasRemaining()) wrapAndSend(outgoingPlain)
        }
    }

    override fun close() = transport.close()

    private suspend fun handleHandshake() {
        // Each branch advances the engine, so the status changes between iterations until the
        // handshake ends.
        while (true) when (engine.handshakeStatus!!) {
            HandshakeStatus.NOT_HANDSHAKING -> return
            HandshakeStatus.FINISHED -> return
            HandshakeStatus.NEED_TASK -> {
                val task = engine.delegatedTask!!
                withContext(taskDispatcher) { task.run() }
            }
            // Wrapping an empty source lets the engine emit only its handshake records.
            HandshakeStatus.NEED_WRAP -> wrapAndSend(DirectByteBuffers.EMPTY_DIRECTBUFFER)
            HandshakeStatus.NEED_UNWRAP -> {
                outgoingCipher.clear() // used as scratch space for the unwrapped handshake data
                // The unwrapped bytes are discarded; only the engine's state change matters.
                readAndUnwrap(outgoingCipher.positionAddress, outgoingCipher.capacityAddress)
            }
            else -> {}
        }
    }

    private suspend fun wrapAndSend(outgoingPlainText: MappedByteBuffer) {
        // Clearing discards the ciphertext that was already sent, so the region written spans from
        // the buffer start to where wrap stopped.
        outgoingCipher.clear()
        val result = engine.wrap(outgoingPlainText, outgoingCipher)!!
        when (result.status!!) {
            Status.BUFFER_OVERFLOW -> assertionFailed("Buffer overflow with largest outgoingCipher buffer")
            Status.BUFFER_UNDERFLOW -> assertionFailed("Buffer underflow while wrapping ?!?")
            Status.CLOSED -> throw SSLClosed
            Status.OK -> {
                transport.write(arrayOf(Region(outgoingCipher.address, outgoingCipher.positionAddress)))
            }
        }
    }

    private suspend fun readAndUnwrap(start: Long, end: Long): Long {
        val buffer = DirectByteBuffers.wrap(start, end)
        while (true) {
            val result = engine.unwrap(incomingCipher, buffer)!!
            when (result.status!!) {
                Status.BUFFER_UNDERFLOW -> { // read more cipher data
                    // Compact keeps an unconsumed partial record. For example, 100 leftover bytes
                    // move to offsets 0 to 99, the read fills from offset 100, and an end of
                    // address plus 1500 gives position 0 and limit 1500.
                    incomingCipher.compact()
                    val aEnd = transport.read(incomingCipherAddress + incomingCipher.position(), incomingCipherEndAddress)
                    incomingCipher.position(0)
                    incomingCipher.limit((aEnd - incomingCipherAddress).toInt())
                }
                Status.BUFFER_OVERFLOW -> throw BufferOverflowException()
                // This address can equal start when the record carried no application data.
                Status.OK -> return buffer.positionAddress
                Status.CLOSED -> throw TcpTransport.EOF
            }
        }
    }
}
