/*
 * A query-string entry holding a percent-encoded key and value, and its encoded form, which is
 * either the given bytes or the key and value joined by '='; the companion builds entries by
 * parsing encoded bytes or by encoding decoded strings.
 */
package fr.evralix.stdlib.uri

import fr.evralix.stdlib.datatypes.PercentEncoded
import fr.evralix.stdlib.datatypes.PercentEncoding

class QueryEntry(
	@JvmField val key: PercentEncoded,
	@JvmField val value: PercentEncoded,
	encoded: PercentEncoded? = null
) : AbstractUrlPart(encoded ?: key.append('=', value)) {
	/**
	 * Decoded with the query encoding only on first access, then cached.
	 */
	val decodedValue by lazy { value.decodeWith(PercentEncoding.query) }

	companion object {
		@JvmStatic
		fun parse(encoded: PercentEncoded): QueryEntry {
			// Splitting at the first '=' keeps later ones in the value, so "a=b=c" gives key "a"
			// and value "b=c".
			val splitIdx = encoded.bytes.indexOf('='.code.toByte())
			val key = encoded.slice(0, splitIdx)
			val value = encoded.slice(splitIdx + 1)
			return QueryEntry(key, value, encoded)
		}
		@JvmStatic
		operator fun invoke(decodedKey: String, decodedValue: String) = QueryEntry(
			key = PercentEncoding.query.encode(decodedKey),
			value = PercentEncoding.query.encode(decodedValue)
		)
		@JvmStatic
		operator fun invoke(decodedKey: String, encodedValue: PercentEncoded) = QueryEntry(
			key = PercentEncoding.query.encode(decodedKey),
			value = encodedValue
		)
	}
}
