/*
 * Exposes a user's dates and rating for one article, read from the raw map on every access.
 */
package fr.evralix.model.fir

import fr.evralix.model.explore.ExploreArticleUserData

class FirExploreArticleUserData(@JvmField val map: Map<String, Any?>) : KwitFirMapAccessors, ExploreArticleUserData {
    override val firstOpenDate get() = map.getInstant("firstOpenDate")
    override val readDate get() = map.getInstant("readDate")
    override val rating get() = map.getInt("rating")
    /**
     * Only ratingDate sits outside the ExploreArticleUserData interface.
     */
    val ratingDate get() = map.getInstant("ratingDate")
}
