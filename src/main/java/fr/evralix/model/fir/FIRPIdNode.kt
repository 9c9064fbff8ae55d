/*
 * Base map-backed node whose enum id is read lazily from "id".
 */
package fr.evralix.model.fir

abstract class FIRPIdNode<I: Enum<I>>(
    @JvmField val map: Map<String, Any?>,
    idValues: Array<I>
) : KwitFirMapAccessors {
    val id by lazy { map.getEnum("id", idValues) }
}
