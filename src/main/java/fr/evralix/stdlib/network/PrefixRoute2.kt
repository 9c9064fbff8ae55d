/*
 * Maps a pair of values to a path of the form prefix/first/second and parses such paths back. Each
 * half is converted separately. A null conversion, an exception or a missing separator all end in
 * routeNotMatched.
 */
package fr.evralix.stdlib.network

import fr.evralix.stdlib.Converter
import fr.evralix.stdlib.datatypes.PercentEncoding
import fr.evralix.stdlib.uri.Path
import fr.evralix.stdlib.uri.RelativeRef

class PrefixRoute2<T, U>(prefix: Path, private val segment1: Converter<T, String>, private val converter2: Converter<U, String>) : Route<Pair<T, U>> {
	init {
		check(prefix.isValidAuthorityPath())
	}
	private val prefixWithSlash = prefix.withTrailingSlash()
	override fun relRef(param: Pair<T, U>) = prefixWithSlash / segment1(param.first) / converter2(param.second)
	@Throws(RouteNotMatched::class)
	override fun parseReference(relRef: RelativeRef): Pair<T, U> {
		(relRef.path.encoded matchAndDropPrefix prefixWithSlash.encoded)?.let { suffix ->
			try {
				// Only the first slash splits the suffix, so the second converter sees the rest
				// with its slashes. For prefix /a, the path /a/x/y/z gives "x" and "y/z".
				val pos = suffix.indexOf('/')
				if (pos >= 0) {
					return (segment1.invokeReverse(suffix.slice(0, pos).decodeWith(PercentEncoding.pathSegment)) ?: throw routeNotMatched) to
						(converter2.invokeReverse(suffix.slice(pos + 1).decodeWith(PercentEncoding.pathSegment)) ?: throw routeNotMatched)
				}
			}
			catch (_: Exception) {}
		}
		throw routeNotMatched
	}
	companion object {
		@JvmStatic
		operator fun <T, U> invoke(prefix: String, converter1: Converter<T, String>, converter2: Converter<U, String>)
			= PrefixRoute2(Path encode prefix, converter1, converter2)
	}
}
