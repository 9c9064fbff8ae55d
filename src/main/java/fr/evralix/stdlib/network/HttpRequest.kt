/*
 * A request adds a method and a URL to a message, and toString shows them as the method followed
 * by the encoded URL. build throws if method or url was not set.
 */
package fr.evralix.stdlib.network

import fr.evralix.stdlib.uri.Url

class HttpRequest(
        @JvmField val method: HttpMethod,
        @JvmField val url: Url,
        content: HttpContent? = null,
        headers: Map<String, String> = emptyMap()
): HttpMessage(content, headers) {
    override fun toString() = "$method ${url.encoded}"

    open class Builder(var method: HttpMethod? = null, var url: Url? = null): HttpMessage.Builder() {
        override fun build() = HttpRequest(method!!, url!!, content, headers)
    }
}
