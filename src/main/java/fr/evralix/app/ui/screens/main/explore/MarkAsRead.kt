/*
 * Logs the article close to analytics, then calls the optional finish callback.
 */
package fr.evralix.app.ui.screens.main.explore

import fr.evralix.app.KwitAppAnalytics

internal suspend fun ExploreArticleScreen.markAsRead() {
	KwitAppAnalytics.instance.logExploreArticleClosed(id)
	onFinish?.invoke()
}
