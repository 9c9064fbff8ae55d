package fr.evralix.model.fir

import fr.evralix.model.explore.ExploreArticleId

class FirExploreArticleSummary(@JvmField val map: Map<String, Any?>) : KwitFirMapAccessors {
    val color get() = map.getColor()
    val id get() = ExploreArticleId(getString(map, "id")!!)
    val imageFile get() = getString(map, "img")!!
    val title get() = getString(map, "title")!!
    /**
     * A missing "req" map or missing "premium" flag means not premium-only.
     */
    val premiumOnly get() = getMap(map, "req")?.let { getBoolean(it, "premium") } ?: false
}
