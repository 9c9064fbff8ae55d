/*
 * Streams bytes straight from native memory between start and end and returns -1 at end; reset
 * always goes back to start, whether or not a mark was set.
 */
package fr.evralix.stdlib.jvm

import fr.evralix.stdlib.TheUnsafe
import java.io.InputStream

class UnsafeInputStream(private val start: Long, private val end: Long) : InputStream() {
    private var pos = start

    override fun skip(n: Long) = minOf(n, end - pos).also { pos += it }

    override fun available() = (end - pos).toInt()

    override fun reset() {
        pos = start
    }

    override fun read() = if (pos == end) -1 else TheUnsafe.UNSAFE.getByte(pos++).toInt() and 0xFF
}
