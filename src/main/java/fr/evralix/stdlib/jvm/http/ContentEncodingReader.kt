/*
 * Maps a Content-Encoding value to a known Encoding by matching its case-insensitive hash against
 * each entry's name hash, or returns null.
 */
package fr.evralix.stdlib.jvm.http

import fr.evralix.stdlib.TheUnsafe
import fr.evralix.stdlib.network.Encoding
import fr.evralix.stdlib.hashCI

object ContentEncodingReader: HttpHeaderFieldReader<Encoding>(HttpHeaderField.contentEncoding) {
    override fun readValue(start: Long, end: Long): Encoding? {
        val hash = TheUnsafe.UNSAFE.hashCI(start, end)
        return Encoding.values.find { it.nameHashCI == hash }
    }
}
