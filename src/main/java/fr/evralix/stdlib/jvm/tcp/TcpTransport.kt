/*
 * Adapts a non-blocking SocketChannel registered with a selector to suspending reads and writes.
 * read and write each park one continuation and set the key's interest ops to match. doRead and
 * doWrite, called when the key reports readiness, perform the I/O and resume the parked
 * continuation. One read and one write may be pending at the same time, but not two of the same
 * kind. close fails any pending call with ClosedByMe.
 */
package fr.evralix.stdlib.jvm.tcp

import fr.evralix.stdlib.logger
import fr.evralix.stdlib.memory.DirectByteBuffers
import fr.evralix.stdlib.memory.Region
import fr.evralix.stdlib.memory.wrap
import fr.evralix.stdlib.positionAddress
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.channels.SelectionKey
import java.nio.channels.SocketChannel
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

internal class TcpTransport(
        val connectionId: Int,
        override val channel: SocketChannel,
        private val key: SelectionKey
) : Transport {
    /**
     * Rewrapped over the caller's range before each read, so received bytes land directly in
     * caller memory.
     */
    private val readBuf = DirectByteBuffers.create()
    private var writeBufs: Array<ByteBuffer>? = null

    /**
     * A non-null continuation marks a pending operation, and updateInterestOps derives the
     * selector interest set from these two fields.
     */
    var writeContinuation: Continuation<Unit>? = null
    var readContinuation: Continuation<Long>? = null

    object ClosedByMe : IOException("CloseByMe")
    object EOF : IOException("EOF")

    override suspend fun read(start: Long, end: Long): Long = suspendCancellableCoroutine { cont ->
        if (readContinuation != null) throw IllegalStateException("Concurrent reads are forbidden")
        /**
         * The range length is narrowed to Int, so a single read cannot span more than
         * Int.MAX_VALUE bytes.
         */
        readBuf.wrap(start, (end - start).toInt())
        readContinuation = cont
        updateInterestOps()
        /**
         * Clears state only if this continuation is still the pending one, so a newer read
         * registered after it is not dropped.
         */
        cont.invokeOnCancellation {
            if (readContinuation === cont) {
                readContinuation = null
                updateInterestOps()
            }
        }
    }

    override suspend fun write(regions: Array<Region>): Unit = suspendCancellableCoroutine { cont ->
        if (writeBufs != null) throw IllegalStateException("Concurrent writes are forbidden")
        writeBufs = Array(regions.size) { regions[it].toByteBuffer() }
        writeContinuation = cont
        updateInterestOps()
        cont.invokeOnCancellation {
            if (writeContinuation === cont) {
                writeBufs = null
                writeContinuation = null
                updateInterestOps()
            }
        }
    }

    override fun close() {
        logger.nocommit("Closing TCP Transport $channel")
        // Pending continuations are detached first and resumed only after the key and channel are
        // closed.
        val c = writeContinuation.also { writeContinuation = null }
        writeBufs = null
        val cr = readContinuation.also { readContinuation = null }
        key.cancel()
        channel.close()
        c?.resumeWithException(ClosedByMe)
        cr?.resumeWithException(ClosedByMe)
    }


    private fun updateInterestOps() {
        // Calling interestOps on a cancelled key throws CancelledKeyException, so after cancel or
        // close this becomes a no-op.
        if (!key.isValid) return
        var interestOps = 0
        if (readContinuation != null) interestOps = interestOps or SelectionKey.OP_READ
        if (writeContinuation != null) interestOps = interestOps or SelectionKey.OP_WRITE
        key.interestOps(interestOps)
    }

    @Throws(IOException::class)
    fun doWrite() {
        val c = writeContinuation
        val bufs = writeBufs
        if (bufs == null || c == null) return
        // Total bytes still to send across all buffers: with three 100-byte regions, count starts
        // at 300, and a write of 120 leaves 180 for the next pass.
        var count = bufs.sumBy { it.remaining() }.toLong()
        while (count > 0L) {
            val written = try {
                channel.write(bufs)
            } catch (e: Exception) {
                // On failure the channel is closed and the writer resumes with the exception
                // rather than having it thrown to the selector caller.
                key.cancel()
                channel.close()
                finishWrite(c, Result.failure(e))
                return
            }
            // Nothing could be written: wait for the channel to become writable again
            if (written == 0L) return
            count -= written
        }
        finishWrite(c, Result.success(Unit))
    }

    /**
     * State is cleared and interest ops updated before resuming, so the resumed coroutine can
     * immediately start another write.
     */
    private fun finishWrite(cont: Continuation<Unit>, result: Result<Unit>) {
        writeBufs = null
        writeContinuation = null
        updateInterestOps()
        cont.resumeWith(result)
    }

    @Throws(IOException::class)
    fun doRead() {
        val c = readContinuation
        if (c != null) {
            // Clearing the continuation and dropping OP_READ first means each readiness event
            // serves at most one read.
            readContinuation = null
            updateInterestOps()
            val count = try {
                channel.read(readBuf)
            } catch (e: Exception) {
                key.cancel()
                c.resumeWithException(e)
                return
            }
            // Resumes with the address just past the bytes received: reading 50 bytes into a range
            // starting at 1000 yields 1050; a zero-byte read returns the start unchanged.
            if (count >= 0) c.resume(readBuf.positionAddress)
            else {
                key.cancel()
                channel.close()
                c.resumeWithException(EOF)
            }
        }
    }
}
