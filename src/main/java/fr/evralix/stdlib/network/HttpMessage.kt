/*
 * Base for HTTP requests and responses: an optional body plus a header map, read through typed
 * fields as message[field]. Builders gather content and headers in a mutable map, where a later
 * value replaces an earlier one of the same name, and subclasses turn them into a message in
 * build.
 */
package fr.evralix.stdlib.network

import fr.evralix.stdlib.datatypes.PercentEncoded

abstract class HttpMessage(
        @JvmField val content: HttpContent?,
        @JvmField val headers: Map<String, String> = emptyMap()
) {
    operator fun <T> get(header: HttpHeaderField<T>) = header.read(headers)

    abstract class Builder {
        @JvmField var content: HttpContent? = null
        @JvmField protected val headers: MutableMap<String, String> = mutableMapOf()

        fun putHeader(headerName: String, value: String) {
            headers[headerName] = value
        }
        fun <T> putHeader(header: HttpHeaderField<T>, value: T) {
            putHeader(header.name, header(value))
        }
        operator fun <T> HttpHeaderField<T>.plusAssign(value: T) {
            putHeader(this, value)
        }
        // Copies each entry through putHeader, overwriting names already set.
        fun putHeaders(headers: Map<String, String>) {
            headers.forEach { (name, value) -> putHeader(name, value) }
        }
        fun putHeader(header: String, value: PercentEncoded) {
            putHeader(header, value.string)
        }

        abstract fun build(): HttpMessage
    }
}
