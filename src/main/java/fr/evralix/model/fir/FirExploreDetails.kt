/*
 * Wraps a raw map keyed by article id, giving each nested map as a FirExploreDetail, or null.
 */
package fr.evralix.model.fir

internal class FirExploreDetails(@JvmField val map: Map<String, Any?>) : KwitFirMapAccessors {
    fun getDetail(articleId:String) = map.getMap(articleId)?.let(::FirExploreDetail)
}
