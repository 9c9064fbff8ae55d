/*
 * Rebuilds the components list as wrapper objects on every read.
 */
package fr.evralix.model.fir

class FirExploreDetail(val map: Map<String, Any?>) : KwitFirMapAccessors {
    val components get() = map.getList("components")!!.map { FirExploreComponent(it.asFirMap!!) }
}
