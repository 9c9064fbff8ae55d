package fr.evralix.model.fir

import fr.evralix.model.explore.ExploreArticleUserData

/**
 * Each property re-reads the map on every access; nothing is cached here.
 */
class FirExploreArticleUserData(@JvmField val map: Map<String, Any?>) : KwitFirMapAccessors, ExploreArticleUserData {
    override val firstOpenDate get() = getInstant(map, "firstOpenDate")
    override val readDate get() = getInstant(map, "readDate")
    override val rating get() = getInt(map, "rating")
    val ratingDate get() = getInstant(map, "ratingDate")
}
