/*
 * Wraps a route with an optional query parameter. The parameter is written only when the value is
 * non-null. On parsing, it reads the first value for the key.
 */
package fr.evralix.stdlib.network

import fr.evralix.stdlib.Converter
import fr.evralix.stdlib.datatypes.PercentEncoded
import fr.evralix.stdlib.uri.RelativeRef

class QueryParamRoute<T, P>(
	private val base: Route<T>, private val encodedParam: PercentEncoded, private val converter: Converter<P, PercentEncoded>
) : Route<Pair<T, P?>> {
	override fun relRef(param: Pair<T, P?>): RelativeRef = base
		.relRef(param.first)
		.let { param.second?.let { p -> it.add(encodedParam, converter(p)) } ?: it }
	override fun parseReference(relRef: RelativeRef) = base.parseReference(relRef.path) to
		relRef.query?.firstOrNull(encodedParam)?.value?.let {
			// A value the converter rejects yields null, as an absent parameter does. A base-route
			// mismatch still propagates.
			try { converter.invokeReverse(it) } catch (e: Exception) { null }
		}
}
