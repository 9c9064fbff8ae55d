/*
 * Adapts between FirMap and plain Map: forward returns the FirMap itself as a Map, while reverse
 * rebuilds a FirMap through the stored converter.
 */
package fr.evralix.stdlib.firebase

import fr.evralix.stdlib.Adapter

class MapFirMapAdapter<K, V>(val firMapConverter: FirMapConverter<K, V>): Adapter<FirMap<K, V>, Map<K, V>> {
	override fun invoke(firMap: FirMap<K, V>): Map<K, V> = firMap
	override fun invokeReverse(map: Map<K, V>): FirMap<K, V> = map.toFirMap(firMapConverter)
}
