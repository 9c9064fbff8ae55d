/*
 * Parses a Range header of the form bytes=a-b into a LongRange, and returns null when the bytes=
 * prefix or the dash is missing.
 */
package fr.evralix.stdlib.jvm.http

import fr.evralix.stdlib.TheUnsafe
import fr.evralix.stdlib.memory.DirectByteBuffers
import fr.evralix.stdlib.indexOf
import fr.evralix.stdlib.parsePositiveDecimalLong
import fr.evralix.stdlib.startsWith
import java.nio.MappedByteBuffer
import kotlin.ranges.LongRange

object BytesRangeField: HttpHeaderFieldReader<LongRange>(HttpHeaderField.range) {
    private val prefix: MappedByteBuffer = DirectByteBuffers.allocate("bytes=")

    override fun readValue(start: Long, end: Long): LongRange? {
        if(!TheUnsafe.UNSAFE.startsWith(start, end, prefix)) return null

        val start = start + prefix.remaining()
        // The search begins after the prefix, and the -1 default marks a missing dash, which the
        // next check catches.
        val dash = TheUnsafe.UNSAFE.indexOf('-'.toByte(), start, end, -1L)
        if(dash < 0) return null
        val startIndex = if(start == dash) -1L else TheUnsafe.UNSAFE.parsePositiveDecimalLong(start, dash) // a-b, a-
        val endIndex = if(dash + 1 == end) -1L else TheUnsafe.UNSAFE.parsePositiveDecimalLong(dash + 1, end) // -b
        // An omitted bound becomes -1, so bytes=-500 yields -1..500 and bytes=100- yields 100..-1.
        return startIndex..endIndex
    }
}
