/*
 * Reads an explore article summary from a raw map on every access; a missing id, img or title
 * throws.
 */
package fr.evralix.model.fir

import fr.evralix.model.explore.ExploreArticleId

class FirExploreArticleSummary(@JvmField val map: Map<String, Any?>) : KwitFirMapAccessors {
    val color get() = map.getColor()
    val id get() = ExploreArticleId(map.getString("id")!!)
    val imageFile get() = map.getString("img")!!
    val title get() = map.getString("title")!!
    /**
     * A missing req map yields false.
     */
    val premiumOnly get() = map.getMap("req")?.let { it.getBoolean("premium") } ?: false
}
