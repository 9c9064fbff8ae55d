/*
 * Clears the previous error and then runs initVideo again, so only a new failure sets error.
 */
package fr.evralix.app.ui.screens.main.explore

import fr.evralix.app.model.ExploreComponent
import fr.evralix.applib.views.VideoView
import fr.evralix.stdlib.obs.Var

internal suspend fun ExploreArticleScreen.retryVideoLoad(component: ExploreComponent, error: Var<Exception?>, video: VideoView) {
	error %= null
	initVideo(component, error, video)
}
