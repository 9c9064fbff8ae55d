/*
 * Explore component that points to a video by path, with an optional source.
 */
package fr.evralix.app.model

import fr.evralix.model.explore.VideoSource

data class ExploreVideo(@JvmField val source: VideoSource?, @JvmField val path: String) : ExploreComponent
