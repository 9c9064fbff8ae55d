/*
 * Models a content-type header value: a MIME type plus optional charset and boundary parameters,
 * built once into the wrapped string and also kept as ASCII bytes. The companion's invoke returns
 * the bare MimeType when neither parameter is given, and otherwise wraps it in a new ContentType,
 * while parse splits header text back into those parts.
 */
package fr.evralix.stdlib.datatypes

import fr.evralix.stdlib.extensions.StrWrapper
import fr.evralix.stdlib.extensions.indexOrEnd
import fr.evralix.stdlib.extensions.lowerCaseAscii
import fr.evralix.stdlib.extensions.toAsciiBytes
import fr.evralix.stdlib.extensions.upperCaseAscii

open class ContentType protected constructor(
    mimeString: String, val charset: String?, val boundary: String?
) : StrWrapper(buildString {
    append(mimeString)
    /**
     * The charset is lowercased only in the text; the property keeps the caller's spelling.
     */
    if (charset != null) append("; charset=${charset.lowerCaseAscii}")
    if (boundary != null) append("; boundary=$boundary")
}) {
    // Only initialized when built from a MimeType
    lateinit var mime: MimeType
    private constructor(mime: MimeType, charset: String? = null, boundary: String? = null) : this(mime.value, charset, boundary) {
        this.mime = mime
    }
    val bytes = value.toAsciiBytes()
    companion object {
        @JvmStatic
        fun invoke(mime: MimeType, charset: String? = null, boundary: String? = null): ContentType =
            if (charset == null && boundary == null) mime else ContentType(mime, charset, boundary)
        @JvmStatic
        fun parse(str: String): ContentType =
            invoke(
                MimeType(str.substringBefore(';').trim()),
                charset = getPart(str, "charset=")?.upperCaseAscii,
                boundary = getPart(str, "boundary=")
            )
        @JvmStatic
        private fun getPart(str: String, key: String): String? =
            str.indexOf(key).let {
                // For "text/html; charset=utf-8" with key "charset=", this returns "utf-8",
                // running to the next ';' or the end, untrimmed and matched case-sensitively.
                if (it < 0) null else str.substring(it + key.length, str.indexOrEnd(';', it + key.length))
            }
        @JvmField val charsetBytes = "charset=".toAsciiBytes()
        @JvmField val boundaryBytes = "boundary=".toAsciiBytes()
        // Each preset is built on its first access.
        val plainTextAscii by lazy { ContentType(MimeType.plainText, "US-ASCII") }
        val htmlUtf8 by lazy { ContentType(MimeType.html, "UTF-8") }
        val jsonUtf8 by lazy { ContentType(MimeType.json, "UTF-8") }
        val plainTextUtf8 by lazy { ContentType(MimeType.plainText, "UTF-8") }
        val xmlUtf8 by lazy { ContentType(MimeType.xml, "UTF-8") }
        val atomUtf8 by lazy { ContentType(MimeType.atom, "UTF-8") }
        val formEncodedUtf8 by lazy { ContentType(MimeType.xWwwFormUrlEncoded, "UTF-8") }
    }
}
