/*
 * Reads an If-None-Match value that must be wrapped in double quotes; anything else, such as a W/
 * prefix, throws IllegalArgumentException.
 */
package fr.evralix.stdlib.jvm.http

import fr.evralix.stdlib.TheUnsafe.UNSAFE
import fr.evralix.stdlib.getByteArray

object IfNoneMatchField: HttpHeaderFieldReader<ByteArray>(HttpHeaderField.ifNoneMatch){
    override fun readValue(start: Long, end: Long): ByteArray {
        val dquote = '"'.code.toByte()
        if (UNSAFE.getByte(start) != dquote || UNSAFE.getByte(end -1) != dquote) throw IllegalArgumentException("Invalid ETAG")
        // Only the bytes between the quotes are returned.
        return UNSAFE.getByteArray(start + 1, end - 1 )
    }
}
