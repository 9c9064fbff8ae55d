/*
 * Explore component holding one piece of text with the style it is shown in.
 */
package fr.evralix.app.model

import fr.evralix.model.explore.ExploreTextStyle

data class ExploreText(@JvmField val style: ExploreTextStyle, @JvmField val text: String) : ExploreComponent
