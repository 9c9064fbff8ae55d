/*
 * A template that ends at a map key, typed by that map's item converter.
 */
package fr.evralix.stdlib.firebase

import fr.evralix.stdlib.Converter

interface FirPathTemplateNoSuffix<T, P, K, V> : FirPathTemplate<T, P, V> {
	override val converter: Converter<V, Any> get() = tailConverter.itemConverter
	val tailConverter: FirMapConverter<K, V>
}
