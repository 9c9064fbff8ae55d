/*
 * Loads a video URL into the view with a five-second timeout. It logs how long the load took and
 * stores any exception in the shared error variable.
 */
package fr.evralix.app.ui.screens.main.explore

import fr.evralix.app.model.ExploreComponent
import fr.evralix.applib.views.VideoView
import fr.evralix.stdlib.LoggingLevel
import fr.evralix.stdlib.obs.Var
import fr.evralix.stdlib.platform
import kotlinx.coroutines.withTimeout

internal suspend fun ExploreArticleScreen.initVideo(component: ExploreComponent, error: Var<Exception?>, video: VideoView) {
	try {
		val description = "[#EXPLORE #VIDEO] Download video URL for $component"
		// Logs the start of the download, then how long it took, even when it fails
		logger.log(LoggingLevel.DEBUG, "Starting $description")
		val start = platform.now()
		try {
			// On timeout, TimeoutCancellationException is thrown; it is an Exception, so the catch
			// below records it.
			withTimeout(5000L) {
				downloadVideoUrl(video, component)
			}
		} finally {
			val end = platform.now()
			logger.log(LoggingLevel.DEBUG, "Finished $description. Took ${end - start}ms")
		}
	} catch (e: Exception) {
		if (logger.isErrorEnabled) {
			logger.log(LoggingLevel.ERROR, "[#EXPLORE #VIDEO] Error downloading video $component", e)
		}
		// Only a failure writes error; a success leaves its value unchanged.
		error %= e
	}
}
