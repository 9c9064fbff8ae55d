/*
 * Opens the author's link in the app browser, or does nothing when it is null.
 */
package fr.evralix.app.ui.screens.main.explore

import fr.evralix.model.explore.ExploreAuthor

internal fun ExploreArticleScreen.openAuthorLink(author: ExploreAuthor) {
	author.link?.let { app.browser.openBrowser(it) }
}
