/*
 * Returns a getter bound to readRatio that reads the current value on each call.
 */
package fr.evralix.app.ui.screens.main.explore

internal fun ExploreArticleScreen.readProgressGetter(): () -> Float = readRatio::get
