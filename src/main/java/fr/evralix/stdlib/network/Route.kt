package fr.evralix.stdlib.network

import fr.evralix.stdlib.uri.RelativeRef

interface Route<T> {
	/**
	 * tryParse turns only RouteNotMatched into null; any other exception from parseReference still
	 * propagates.
	 */
	@Throws(Exception::class)
	infix fun parseReference(relRef: RelativeRef): T
	infix fun relRef(param: T): RelativeRef
	// Returns null instead of throwing when the reference does not match this route
	infix fun tryParse(relRef: RelativeRef): T? = try { parseReference(relRef) } catch (matched: RouteNotMatched) { null }
}
