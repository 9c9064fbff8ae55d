/*
 * Reads several streams one after another as a single stream. Both read methods drain the current
 * input, advance index only when it reports end of stream, and return -1 after the last one.
 */
package fr.evralix.stdlib.structures

import java.io.InputStream

class ConcatInputStream(
    private vararg val inputs: InputStream
) : InputStream() {
    private var index = 0
    private val size = inputs.size

    override fun read(): Int {
        while (index < size) {
            inputs[index].read().takeIf { it >= 0 }?.let {
                return it
            }
            index++
        }
        return -1
    }

    override fun read(b: ByteArray, off: Int, len: Int): Int {
        while (index < size) {
            // A bulk read never spans two inputs, so it may return fewer than len bytes even when
            // later inputs still hold data.
            inputs[index].read(b, off, len).takeIf { it >= 0 }?.let {
                return it
            }
            index++
        }
        return -1
    }

    /**
     * Closes every wrapped stream, even if closing an earlier one fails.
     */
    override fun close() {
        var failure: Throwable? = null
        for (input in inputs) {
            try {
                input.close()
            } catch (e: Throwable) {
                if (failure == null) failure = e else failure.addSuppressed(e)
            }
        }
        failure?.let { throw it }
    }
}
