/*
 * Marks types that expose a converter between their value type V and an untyped Any form.
 */
package fr.evralix.stdlib.firebase

import fr.evralix.stdlib.Converter

interface JsonConvertible<V> {
	val converter: Converter<V, Any>
}
