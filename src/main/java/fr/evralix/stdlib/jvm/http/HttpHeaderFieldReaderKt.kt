/*
 * Parses Content-Type values and groups the readers used for content-related headers.
 */
@file:JvmName("HttpHeaderFieldReaderKt")

package fr.evralix.stdlib.jvm.http

import fr.evralix.stdlib.TheUnsafe
import fr.evralix.stdlib.getAsciiString
import fr.evralix.stdlib.hashCI
import fr.evralix.stdlib.indexAfter
import fr.evralix.stdlib.indexOf
import fr.evralix.stdlib.datatypes.ContentType
import fr.evralix.stdlib.datatypes.MimeType

/**
 * These readers select which fields readHeader parses when reading message content.
 */
@JvmField val contentFields = InterestingFields(AcceptReader, ContentEncodingReader, ContentLengthField, ContentTypeReader)

private fun readContentType(start: Long, end: Long): ContentType {
    val unsafe              = TheUnsafe.UNSAFE
    val semiColumn          = ';'.code.toByte()
    val semiColumnIndex     = unsafe.indexOf(semiColumn, start, end, end)
    // The MIME type is the text before the first ';'. A known type is found by its hash, and
    // otherwise one is built from the raw string.
    val mime                = MimeType.getFromHashCI(unsafe.hashCI(start, semiColumnIndex)) ?: MimeType(unsafe.getAsciiString(start, semiColumnIndex))
    // Parameters are searched for after the ';'. A -1 result means the parameter is absent and
    // yields null, and otherwise its value runs up to the next ';' or the end.
    var boundary            = unsafe.indexAfter(ContentType.boundaryBytes, semiColumnIndex + 1, end, -1L).takeIf { it >= 0L }?.let { unsafe.getAsciiString(it, unsafe.indexOf(semiColumn, it, end, end)) }
    var charset             = unsafe.indexAfter(ContentType.charsetBytes, semiColumnIndex + 1, end, -1L).takeIf { it >= 0L }?.let { unsafe.getAsciiString(it, unsafe.indexOf(semiColumn, it, end, end)) }
    return ContentType(mime, charset, boundary)
}
