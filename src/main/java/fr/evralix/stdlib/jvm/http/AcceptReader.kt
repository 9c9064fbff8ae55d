/*
 * Reads an Accept header value into a ContentType using the shared content-type parser.
 */
package fr.evralix.stdlib.jvm.http

import fr.evralix.stdlib.datatypes.ContentType

object AcceptReader: HttpHeaderFieldReader<ContentType>(HttpHeaderField.accept) {
    override fun readValue(start: Long, end: Long): ContentType? = readContentType(start, end)
}
