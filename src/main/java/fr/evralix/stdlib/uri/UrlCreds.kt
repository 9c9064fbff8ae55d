/*
 * Username and optional password of a URL, split at the first ':', so "u:p:q" gives username "u"
 * and password "p:q"; without a ':' the password is null.
 */
package fr.evralix.stdlib.uri

import fr.evralix.stdlib.datatypes.PercentEncoded

class UrlCreds(
	@JvmField val username: PercentEncoded,
	@JvmField val password: PercentEncoded?,
	encoded: PercentEncoded?
) : AbstractUrlPart(encoded ?: if (password == null) username else username.append(':', password)) {
	companion object {
		@JvmStatic
		fun parse(
			encoded: PercentEncoded
		): UrlCreds {
			val size = encoded.size
			val idx = encoded.bytes.indexOf(':'.code.toByte(), 0, size)
			return if (idx >= 0) UrlCreds(encoded.slice(0, idx), encoded.slice(idx + 1, size), encoded)
			else UrlCreds(encoded, null, encoded)
		}
	}
}
