/*
 * Keeps an append-only log of size-prefixed events in a memory-mapped file whose first eight bytes
 * are an id, random for a new file. Each event is a 1-, 2- or 4-byte size header, whose low two
 * bits give the header width, followed by its content; a header that reads as zero marks the end,
 * so walking the events at open finds the write position. append reserves space atomically, lets
 * the caller write the content, then publishes the size last and notifies appendListener.
 * runAtomically groups appends: it buffers their notifications and, if the block throws, zeroes
 * and rolls back everything written since it began.
 */
package fr.evralix.stdlib.jvm.flyweights

import fr.evralix.stdlib.TheUnsafe
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.jvm.HugeFile
import fr.evralix.stdlib.logger
import java.io.Closeable
import java.io.File
import java.nio.channels.FileChannel
import java.nio.file.Files
import java.util.concurrent.atomic.AtomicLong
import kotlin.jvm.JvmStatic
import kotlin.random.Random

class EventLog(private val path: File, size: Long? = null) : Closeable {
    override fun toString(): String {
        return path.toString()
    }

    interface Listener {
        fun onEvent(contentSize: Int, contentAddress: Long)
    }

    companion object {
        const val SIZE_BITS = 2
        const val SIZE_MASK = (1 shl SIZE_BITS) - 1
        const val FIRST_BYTE_MASK = (1 shl (8 - SIZE_BITS)) - 1
        const val TWO_BYTE_MASK = (1 shl (16 - SIZE_BITS)) - 1

        /** Walks the events starting at [contentStartAddress] and returns the address following the last one. */
        @JvmStatic
        fun forEachEvent(contentStartAddress: Long, listener: Listener?): Long {
            var address = contentStartAddress
            while (true) {
                val first4bytes = TheUnsafe.UNSAFE.getIntVolatile(null, address)
                val sizeBits = first4bytes and SIZE_MASK
                val size = readSize(first4bytes)
                if (size < 0) return address
                // Header width is 1 shl (tag - 1): tag 1 gives 1 byte, tag 2 gives 2 and tag 3
                // gives 4. For example, an int of 402 has tag 2 and size 100, so the content
                // starts 2 bytes on and the next event 102 bytes on.
                val eventContentAddress = address + (1 shl (sizeBits - 1))
                listener?.onEvent(size, eventContentAddress)
                address = eventContentAddress + size
            }
        }

        /** Returns -1 when no size has been written yet. */
        fun readSize(first4bytes: Int): Int {
            val size = first4bytes ushr SIZE_BITS
            // Tag 1 keeps 6 size bits and tag 2 keeps 14, masking off bits that belong to the
            // bytes after the header; tag 0, as in zeroed memory, means no event.
            return when (first4bytes and SIZE_MASK) {
                1 -> size and FIRST_BYTE_MASK
                2 -> size and TWO_BYTE_MASK
                3 -> size
                else -> -1
            }
        }

        @JvmStatic
        fun sizeByteCount(firstSizeByte: Byte): Int = 1 shl ((firstSizeByte.toInt() and SIZE_MASK) - 1)
    }

    init {
        if (!path.exists()) {
            logger.info("Event Log file ${path.absolutePath} does not exist, creating it")
            // These eight random bytes become id, which is read once the file is mapped.
            Files.write(path.toPath(), Random.nextBytes(Long.SIZE_BYTES))
        }
    }

    private val unsafe = TheUnsafe.UNSAFE
    /** With no size given, the file's length is taken once init has created the file. */
    @JvmField
    val file = HugeFile(path, FileChannel.MapMode.READ_WRITE, size ?: path.length())
    @JvmField
    val bufferStartAddress = file.address
    @JvmField
    var id: Long = unsafe.getLong(bufferStartAddress)
    @JvmField
    val contentStartAddress = bufferStartAddress + Long.SIZE_BYTES

    /**
     * Starts by walking the existing events, so a reopened log continues after the last published
     * one.
     */
    @JvmField
    val writeAddress = AtomicLong(forEachEvent(null))

    override fun close() {
        file.close()
    }

    fun reserve(count: Int): Long {
        // getAndAdd gives concurrent callers ranges that do not overlap and returns the start of
        // the range it reserved.
        return writeAddress.getAndAdd(count.toLong())
    }

    fun eventEndAddress(eventStartAddress: Long): Long = eventStartAddress + fullEventSize(eventStartAddress)

    /**
     * Uses only the header: content size plus header width, for example 100 + 2 = 102.
     */
    fun fullEventSize(eventStartAddress: Long): Int {
        val first4bytes = unsafe.getInt(eventStartAddress)
        val size = readSize(first4bytes)
        val sizeByteCount = sizeByteCount(first4bytes.toByte())
        return size + sizeByteCount
    }

    /**
     * Content of up to 63 bytes fits a 1-byte header, up to 16383 bytes needs 2 bytes, and
     * anything larger needs 4.
     */
    fun minSizeBytesFor(size: Int): Int =
        if (size <= FIRST_BYTE_MASK) 1 else if (size <= TWO_BYTE_MASK) 2 else 4

    @JvmField
    var appendListener: Listener? = null

    private var delayedListenerEventsSize = 0
    /**
     * Holds (size, address) pairs, two longs per event, so one runAtomically block can buffer up
     * to 1,000 notifications.
     */
    private val delayedListenerEvents = LongArray(1_000 * 2)

    private val delayedListenersSaver = object : Listener {
        override fun onEvent(contentSize: Int, contentAddress: Long) {
            delayedListenerEvents[delayedListenerEventsSize++] = contentSize.toLong()
            delayedListenerEvents[delayedListenerEventsSize++] = contentAddress
        }
    }

    /**
     * Notifications raised inside f go to delayedListenersSaver and reach the previous listener
     * only after f returns normally.
     */
    fun <T> runAtomically(f: () -> T): T {
        val listener = appendListener
        var success = false
        val eventPosition = writeAddress.get()
        delayedListenerEventsSize = 0
        appendListener = delayedListenersSaver
        try {
            val r = f()
            success = true
            return r
        } finally {
            // The listener is restored before the replay, so events that the listener itself
            // appends during the replay are reported to it directly.
            appendListener = listener
            if (!success) {
                val discardedEnd = writeAddress.get()
                // Zeroing the discarded range makes any partly written header read as tag 0, so
                // walking the log stops at eventPosition again.
                TheUnsafe.UNSAFE.setMemory(eventPosition, discardedEnd - eventPosition, 0)
                writeAddress.set(eventPosition)
                // The volatile zero at the rollback point publishes the end marker to readers such
                // as forEachEvent, which read headers volatilely.
                TheUnsafe.UNSAFE.putIntVolatile(null, eventPosition, 0)
            } else if (listener != null) {
                var i = 0
                // On success the pairs are replayed in append order; with no previous listener
                // they are dropped.
                while (i < delayedListenerEventsSize) {
                    listener.onEvent(delayedListenerEvents[i++].toInt(), delayedListenerEvents[i++])
                }
            }
        }
    }

    fun append(contentSize: Int, write: (address: Long) -> Long) {
        // For example, a contentSize of 100 reserves 102 bytes: a 2-byte header plus the content.
        val sizeBytes = minSizeBytesFor(contentSize)
        val sizeAddress = reserve(contentSize + sizeBytes)
        val eventContentStartAddress = sizeAddress + sizeBytes
        val finalContentAddress = write(eventContentStartAddress)
        // write returns the address after what it wrote; writing less than contentSize is
        // accepted, and the rest of the reserved space stays inside the event.
        if (finalContentAddress > eventContentStartAddress + contentSize) {
            assertionFailed("Event log overflow: expected content of size $contentSize but got ${finalContentAddress - eventContentStartAddress}")
        }
        // The size is published last, so readers never see a size before its content is written.
        _putSizeVolatile(sizeAddress, sizeBytes, contentSize)
        // Called only after the size is visible; inside runAtomically this is the buffering
        // listener.
        appendListener?.onEvent(contentSize, eventContentStartAddress)
    }

    /**
     * Includes the 8-byte id and all reserved space, whether published yet or not.
     */
    val bufferUsedSize get() = writeAddress.get() - bufferStartAddress

    fun _putSizeVolatile(sizeAddress: Long, sizeBytes: Int, size: Int) {
        when (sizeBytes) {
            // The tag in the low two bits lets readers recover the header width, as readSize and
            // sizeByteCount expect.
            1 -> unsafe.putByteVolatile(null, sizeAddress, ((size shl SIZE_BITS) or 1).toByte())
            2 -> unsafe.putShortVolatile(null, sizeAddress, ((size shl SIZE_BITS) or 2).toShort())
            else -> unsafe.putIntVolatile(null, sizeAddress, ((size shl SIZE_BITS) or 3))
        }
        // Each published size is followed by a sync of the mapped file.
        file.sync()
    }

    fun forEachEvent(f: Listener?): Long = forEachEvent(contentStartAddress, f)
}
