/*
 * Returns this screen's resolveLink as a bound, suspending link callback.
 */
package fr.evralix.app.ui.screens.main.explore

internal fun ExploreArticleScreen.newTextComponentLinkResolver(): suspend (String) -> Unit = this::resolveLink
