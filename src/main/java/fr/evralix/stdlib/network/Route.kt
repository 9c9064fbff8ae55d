/*
 * Defines a two-way mapping between typed values and relative references, with combinators that
 * build routes from others. relRef produces a reference and parseReference recovers the value. A
 * mismatch is signalled by throwing the shared routeNotMatched instance, which tryParse turns into
 * null. The extensions wrap a route to add a query parameter, adapt its value type, or drop a Unit
 * half of a pair.
 */
package fr.evralix.stdlib.network

import fr.evralix.stdlib.Adapter
import fr.evralix.stdlib.Converter
import fr.evralix.stdlib.datatypes.PercentEncoded
import fr.evralix.stdlib.datatypes.PercentEncoding
import fr.evralix.stdlib.structures.FullEnumMap
import fr.evralix.stdlib.uri.Path
import fr.evralix.stdlib.uri.Query
import fr.evralix.stdlib.uri.RelativeRef

interface Route<T> {
	@Throws(Exception::class)
	infix fun parseReference(relRef: RelativeRef): T
	infix fun relRef(param: T): RelativeRef
	// Returns null instead of throwing when the reference does not match this route
	infix fun tryParse(relRef: RelativeRef): T? = try { parseReference(relRef) } catch (matched: RouteNotMatched) { null }
}

@JvmField
val routeNotMatched = RouteNotMatched("Route not matched")

val Route<Unit>.relRef: RelativeRef get() = relRef(Unit)
/**
 * simplify2 drops the Unit half of each pair produced by EnumParamRoute.
 */
fun <E : Enum<E>> EnumRoute(map: FullEnumMap<E, Route<Unit>>): Route<E> = EnumParamRoute(map).simplify2()

fun <T> Route<Pair<Unit, T>>.simplify(): Route<T> = convert(Adapter.simplifyPairUnitT())
fun <T> Route<Pair<T, Unit>>.simplify2(): Route<T> = convert(Adapter.simplifyPairTUnit())

/**
 * Combines the string converter with query percent-encoding, so callers work with plain strings.
 */
fun <T : Any, P> Route<T>.addQuery1(key: String, converter: Converter<P, String>) = addQuery(key, converter.combineWith(PercentEncoding.query))

fun <T : Any, P> Route<T>.addQuery1(key: PercentEncoded, converter: Converter<P, String>)
		= addQuery(key, converter.combineWith(PercentEncoding.query))

fun <T : Any, P> Route<T>.addQuery(key: String, converter: Converter<P, PercentEncoded>)
		= QueryParamRoute(this, Query.keyOf(key), converter)

fun <T : Any, P> Route<T>.addQuery(key: PercentEncoded, converter: Converter<P, PercentEncoded>)
		= QueryParamRoute(this, key, converter)

fun <T: Any> Route<T>.addQuery(key: String): QueryParamRoute<T, String> = addQuery1(key, Adapter.identity())

fun <T: Any, U> Route<T>.convert(adapter: Adapter<T, U>) = ConverterRoute(this, adapter)

infix fun <T> Path.div(adapter: Adapter<T, String>) = PrefixRoute(this, adapter)
