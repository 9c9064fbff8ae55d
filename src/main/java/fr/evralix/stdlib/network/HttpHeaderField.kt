/*
 * Typed HTTP header fields: each pairs a lower-case header name with an adapter that writes a
 * value as header text (invoke) and parses text back (invokeReverse). Messages read values through
 * read, which looks the name up in a header map, and builders write them through invoke.
 * Accept-style lists are sorted by quality, highest first, once parsed.
 */
package fr.evralix.stdlib.network

import fr.evralix.stdlib.Adapter
import fr.evralix.stdlib.Converter
import fr.evralix.stdlib.extensions.lowerCaseAscii
import fr.evralix.stdlib.extensions.upperCaseAscii
import fr.evralix.stdlib.uri.Url

abstract class HttpHeaderField<T>(@JvmField val name: String): Adapter<T, String> {
    override fun toString() = name

    /**
     * Gives a one-entry header map, or an empty map when the value is null.
     */
    operator fun rem(value: T?) = if (value == null) emptyMap() else mapOf(name to this(value))
    /**
     * Null when the name is absent; a present value is parsed, and any parse error propagates.
     */
    fun read(headers: Map<String, String>) = headers[name]?.let(this::invokeReverse)

    object ContentLength: HttpHeaderField<Long>("content-length") {
        override fun invoke(length: Long) = length.toString()
        override fun invokeReverse(text: String) = text.toLong()
    }
    object ContentType: HttpHeaderField<fr.evralix.stdlib.datatypes.ContentType>("content-type") {
        override fun invoke(contentType: fr.evralix.stdlib.datatypes.ContentType) = contentType.toString()
        override fun invokeReverse(text: String) = fr.evralix.stdlib.datatypes.ContentType.parse(text)
    }
    object ContentEncoding: HttpHeaderField<Encoding>("content-encoding") {
        override fun invoke(encoding: Encoding) = encoding.name
        /**
         * An unknown coding makes the !! throw instead of giving null, and unlike Encoding.parse
         * the text is not trimmed.
         */
        override fun invokeReverse(text: String) = Encoding.values.firstOrNull { it.name == text.lowerCaseAscii }!!
    }
    object ContentSecurityPolicy: HttpHeaderField<String>("content-security-policy") {
        override fun invoke(policy: String) = policy
        override fun invokeReverse(text: String) = text
    }
    object XFrameOptions: HttpHeaderField<FrameOptions>("x-frame-options") {
        override fun invoke(options: FrameOptions) = options.name.upperCaseAscii
        override fun invokeReverse(text: String) = FrameOptions.values.firstOrNull { it.name == text.lowerCaseAscii }!!
    }
    object Accept: HttpHeaderField<List<Pair<fr.evralix.stdlib.datatypes.MimeType, Float>>>("accept") {
        /**
         * A quality of exactly 1 writes no parameter; a quality of 0.5 appends ";q=0.5" after the
         * type's text.
         */
        override fun invoke(types: List<Pair<fr.evralix.stdlib.datatypes.MimeType, Float>>) = types.joinToString(", ") { (type, quality) -> "$type${if (quality == 1f) "" else ";q=$quality"}" }
        override fun invokeReverse(text: String) = text.split(",").map { s ->
            val i = s.indexOf(';')
            // Text after the first semicolon is only searched for "q="; " text/plain;q=0.8"
            // becomes (text/plain, 0.8), but if no "q=" follows, the whole entry is handed to
            // toFloat, which throws.
            Pair(fr.evralix.stdlib.datatypes.MimeType((if (i < 0) s else s.substring(0, i)).trim()), if (i < 0) 1f else s.substringAfter("q=").trim().toFloat())
        }.sortedByDescending { (_, f) -> f }
    }
    class BaseAcceptField<T>(name: String, private val converter: Converter<T, String>): HttpHeaderField<List<Pair<T?, Float>>>(name) {
        // A null value stands for the "*" wildcard
        override fun invoke(types: List<Pair<T?, Float>>) = types.joinToString(", ") { (type, quality) -> "${type?.let(converter::invoke) ?: "*"}${if (quality == 1f) "" else ";q=$quality"}" }
        override fun invokeReverse(text: String) = text.split(',').map { s ->
            val i = s.indexOf(';')
            // Both a "*" entry and one the converter rejects become null, so after parsing the two
            // cannot be told apart.
            Pair((if (i < 0) s else s.substring(0, i)).trim().takeIf { it != "*" }?.let { try { converter.invokeReverse(it) } catch (e: Throwable) { null } }, if (i < 0) 1f else s.substringAfter("q=").trim().toFloat())
        }.sortedByDescending { (_, f) -> f }
    }
    object Etag: HttpHeaderField<String>("etag") {
        override fun invoke(tag: String) = "\"$tag\""
        /**
         * Quotes are removed only when both ends have one, so a weak tag such as W/"x" comes back
         * unchanged.
         */
        override fun invokeReverse(text: String) = text.removeSurrounding("\"")
    }
    object Location: HttpHeaderField<Url>("location") {
        override fun invoke(url: Url) = url.toString()
        override fun invokeReverse(text: String) = Url(text)
    }

    companion object {
        /**
         * Built from the Encoding values via Converter.enumToString; codings the converter rejects
         * read back as null, like "*".
         */
        val AcceptEncoding = BaseAcceptField<Encoding>("accept-encoding", Converter.Companion.enumToString(Encoding.values))
    }
}
