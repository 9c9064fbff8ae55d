/*
 * Response message pairing a required status with the optional content and headers handled by
 * HttpMessage.
 */
package fr.evralix.stdlib.network

class HttpResponse(
	@JvmField val status: HttpStatus,
	content: HttpContent? = null, headers: Map<String, String> = emptyMap()
): HttpMessage(content, headers) {
	open class Builder(
		var status: HttpStatus? = null
	): HttpMessage.Builder() {
		/**
		 * Throws if no status was set before build.
		 */
		override fun build() = HttpResponse(status!!, content, headers)
	}
}
