/*
 * Route for one fixed path with no parameters: building a reference returns that path, and parsing
 * accepts only a reference whose path is exactly equal.
 */
package fr.evralix.stdlib.network

import fr.evralix.stdlib.uri.Path
import fr.evralix.stdlib.uri.RelativeRef

class StaticRoute(@JvmField val path: Path): Route<Unit> {
	init {
		check(path.isValidAuthorityPath())
	    check(path == Path.root || !path.encoded.endsWith('/'))
	}
	constructor(decoded: String): this(Path.encode(decoded))
	override fun relRef(relRef: Unit): RelativeRef = path
	override fun parseReference(ref: RelativeRef) { if (ref.path != path) throw routeNotMatched }
}
