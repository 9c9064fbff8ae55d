/*
 * Converts between FirMap and the stored dictionary form. Forward wraps the map's underlying
 * dictionary with FirDictConverter. Reverse reads a dictionary back and wraps it with this
 * converter's key and item converters.
 */
package fr.evralix.stdlib.firebase

import fr.evralix.stdlib.Converter

class FirMapConverter<K, V>(val keyConverter: Converter<K, String>, val itemConverter: Converter<V, Any>) : Converter<FirMap<K, V>, Any> {
    override fun invoke(p1: FirMap<K, V>) = FirDictConverter(p1.underlying)
    override fun invokeReverse(u: Any): FirMap<K, V>? = FirDictConverter.invokeReverse(u)?.let { FirMap(it, keyConverter, itemConverter) }

    val mapAdapter: MapFirMapAdapter<K, V> get() = MapFirMapAdapter(this)
    val mapFirConv: Converter<Map<K, V>, Any> get() = mapAdapter.inverse.combineWith(this)
}
