/*
 * A URL scheme with its TLS flag and default port, and its encoded forms ending in ':' or "://".
 * The companion returns the shared predefined instance when the bytes match one; any other scheme
 * gets a new instance.
 */
package fr.evralix.stdlib.uri

import fr.evralix.stdlib.datatypes.PercentEncoded
import fr.evralix.stdlib.extensions.toAsciiBytes
import fr.evralix.stdlib.structures.ByteArraySlice
import fr.evralix.stdlib.structures.contentEquals

/**
 * Represents a URL scheme, which can itself be used as a [UrlPrefix].
 *
 * Known schemes are matched against the predefined instances by their ASCII bytes.
 */
class Scheme private constructor(
	@JvmField val string: String,
	@JvmField val usesTls: Boolean,
	@JvmField val defaultPort: Int?
) : UrlPrefix {
	@JvmField val bytes: ByteArray = string.toAsciiBytes()
	/**
	 * Used when the scheme stands alone as a prefix, as in "mailto:".
	 */
	override val encoded = PercentEncoded(bytes + ':'.code.toByte())
	@JvmField val encodedWithSlashes = PercentEncoded(bytes + "://".toAsciiBytes())
	operator fun div(host: String) = UrlPrefix.create(this, host)
	override val scheme get() = this
	override fun toString() = string

	companion object {
		const val HTTP = "http"
		const val HTTPS = "https"
		const val MAILTO = "mailto"
		@JvmField val http: Scheme = Scheme(HTTP, usesTls = false, defaultPort = 80)
		@JvmField val https: Scheme = Scheme(HTTPS, usesTls = true, defaultPort = 443)
		@JvmField val mailto: Scheme = Scheme(MAILTO, usesTls = false, defaultPort = null)
		/**
		 * Searched in this order by invoke.
		 */
		private val predefined = arrayOf(http, https, mailto)
		operator fun invoke(bytes: ByteArraySlice) = invoke(bytes.array, bytes.start, bytes.end)
		/**
		 * Unmatched bytes such as "ftp" give a new Scheme with usesTls false and no default port.
		 */
		operator fun invoke(bytes: ByteArray, startIndex: Int = 0, endIndex: Int = bytes.size): Scheme = predefined.firstOrNull { bytes.contentEquals(it.bytes, startIndex, endIndex) }
			?: Scheme(bytes.decodeToString(startIndex, endIndex), usesTls = false, defaultPort = null)
	}
}
