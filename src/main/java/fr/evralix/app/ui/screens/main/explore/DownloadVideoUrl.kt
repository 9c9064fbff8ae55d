/*
 * Resolves the URL of an explore video and sets it on the video view as its media source.
 */
package fr.evralix.app.ui.screens.main.explore

import fr.evralix.app.model.ExploreComponent
import fr.evralix.app.model.ExploreVideo
import fr.evralix.app.model.getVideoURL
import fr.evralix.applib.views.VideoView

internal suspend fun downloadVideoUrl(video: VideoView, component: ExploreComponent): VideoView {
	// The cast throws ClassCastException if the component is not an ExploreVideo.
	return video.mediaUrl((component as ExploreVideo).getVideoURL().toString())
}
