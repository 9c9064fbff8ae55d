/*
 * Maps a value to a path made of a fixed prefix plus one converted segment, and parses such paths
 * back. relRef appends the converted value after the slash-terminated prefix. parseReference
 * strips that prefix, percent-decodes the rest and reverse-converts it, throwing routeNotMatched
 * on a null result or any exception. The div operator extends the route with a second segment.
 */
package fr.evralix.stdlib.network

import fr.evralix.stdlib.Adapter
import fr.evralix.stdlib.Converter
import fr.evralix.stdlib.datatypes.PercentEncoding
import fr.evralix.stdlib.uri.Path
import fr.evralix.stdlib.uri.RelativeRef

class PrefixRoute<T>(
	private val pathPrefix: Path,
	private val segment: Converter<T, String>,
	private val includeNoSuffix: Boolean = true
) : Route<T> {
	init {
		check(pathPrefix.isValidAuthorityPath())
	}
	private val prefixWithSlash = pathPrefix.withTrailingSlash()
	override fun relRef(param: T): RelativeRef = prefixWithSlash / segment(param)
	@Throws(RouteNotMatched::class)
	override fun parseReference(relRef: RelativeRef): T {
		val encoded = relRef.path.encoded matchAndDropPrefix prefixWithSlash.encoded
		// Any failure while decoding or converting means the route does not match
		val suffix = try {
			when {
				encoded != null -> segment.invokeReverse(encoded.decodeWith(PercentEncoding.pathSegment))
				!includeNoSuffix -> null
				// With includeNoSuffix, a path equal to the bare prefix is parsed as the empty
				// segment. For prefix /users, the path /users gives "" while /users/42 gives "42".
				relRef.path == pathPrefix -> segment.invokeReverse("")
				else -> null
			}
		} catch (_: Throwable) { null }
		return suffix ?: throw routeNotMatched
	}
	infix operator fun <U> div(adapter: Adapter<U, String>): PrefixRoute2<T, U> = PrefixRoute2(pathPrefix, segment, adapter)
	companion object {
		@JvmStatic
		operator fun <T> invoke(prefix: String, segment: Converter<T, String>): PrefixRoute<T> = PrefixRoute(Path encode prefix, segment)
	}
}
