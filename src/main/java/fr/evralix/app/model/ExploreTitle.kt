/*
 * Holds an Explore title's text with an optional style.
 */
package fr.evralix.app.model

import fr.evralix.model.explore.ExploreTextStyle

data class ExploreTitle(
    @JvmField val style: ExploreTextStyle?,
    @JvmField val text: String,
) : ExploreComponent
