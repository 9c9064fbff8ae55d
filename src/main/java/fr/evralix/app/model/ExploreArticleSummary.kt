/*
 * Builds an article summary from a stored object, reading every field once at construction.
 * isPublished is recomputed on each read from the current time and the app's local state.
 */
package fr.evralix.app.model

import fr.evralix.app.ui.KwitApp
import fr.evralix.app.ui.themes.colors
import fr.evralix.model.explore.ExploreArticleId
import fr.evralix.model.firebase.ExploreContentFS.ExploreCommonFS.ArticleSummaryFS
import fr.evralix.model.firebase.ExploreContentFS.ExploreCommonFS.ReqFS
import fr.evralix.model.ui.KwitPalette
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.firebase.FirObj
import fr.evralix.stdlib.firebase.div
import fr.evralix.stdlib.obs.NowRealTime

class ExploreArticleSummary internal constructor(val id: ExploreArticleId, fir: FirObj<ArticleSummaryFS>) {
	/**
	 * Color, image and title use !!, so a missing one throws; ExploreCommon's runCatching then
	 * drops that article.
	 */
	@JvmField val colors: KwitPalette.Colors = fir[ArticleSummaryFS.color]!!.colors
	@JvmField val imageFile: String = fir[ArticleSummaryFS.img]!!
	@JvmField val title: String = fir[ArticleSummaryFS.title]!!
	/**
	 * Only an explicit true marks premium; null or false means free.
	 */
	@JvmField val premiumOnly = fir[ArticleSummaryFS.req / ReqFS.premium] == true
	@JvmField val publicationDate: Instant? = fir[ArticleSummaryFS.publicationDate]
	/**
	 * Missing type defaults to text.
	 */
	@JvmField val type = fir[ArticleSummaryFS.type] ?: ExploreArticleType.text

	// Not yet published articles stay visible to accounts testing future publications
	val isPublished: Boolean
		get() = publicationDate == null
			|| NowRealTime > publicationDate
			|| (KwitApp.instance?.localState?.isTestingAccessToFutureExplorePublications ?: false)
}
