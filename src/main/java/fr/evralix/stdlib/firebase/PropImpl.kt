/*
 * Implements a single-segment property whose path steps are just its name, which toString prints
 * as ::name.
 */
package fr.evralix.stdlib.firebase

import fr.evralix.stdlib.Converter

class PropImpl<S: FirSchema, V: Any?>(override val name: String, override val converter: Converter<V, Any>): FirProp<S, V> {
	override val steps: Array<String> = arrayOf(name)
	override fun toString() = "::$name"
}
