/*
 * Reads a Content-Length header as a decimal long parsed directly from the header's raw memory
 * range.
 */
package fr.evralix.stdlib.jvm.http

import fr.evralix.stdlib.TheUnsafe
import fr.evralix.stdlib.parsePositiveDecimalLong

object ContentLengthField: HttpHeaderFieldReader<Long>(HttpHeaderField.contentLength) {
    override fun readValue(start: Long, end: Long): Long = TheUnsafe.UNSAFE.parsePositiveDecimalLong(start, end)
}
