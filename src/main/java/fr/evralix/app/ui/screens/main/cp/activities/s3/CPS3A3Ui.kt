/*
 * Runs one activity as two pages in sequence: an animation sequence page tinted with the
 * activity's step color, then a slider page that finishes the activity, followed by a simple
 * feedback screen.
 */
package fr.evralix.app.ui.screens.main.cp.activities.s3

import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.screens.main.cp.CPActivityUi
import fr.evralix.app.ui.screens.main.cp.CPAnimationSequenceScreen
import fr.evralix.app.ui.screens.main.cp.CPFeedbackScreen
import fr.evralix.app.ui.screens.main.cp.CPSliderActivityPage
import fr.evralix.app.ui.views.AnimationSequenceScreen
import fr.evralix.applib.KView
import fr.evralix.model.cp.CPActivity
import fr.evralix.model.cp.CPPage

class CPS3A3Ui(session: UiUserSession) : CPActivityUi(session, CPActivity.FullId.s3a3) {
    override suspend fun showPages(source: KView?) {
        CPAnimationSequenceScreen(
            this, CPPage.Model.pageS3A3P1, AnimationSequenceScreen.smokingConsciously(deps,t.colors[activityId.stepId].color)
        ).show(source) {
            // This block is handed to the animation screen's show call, so the slider page is
            // opened from there rather than directly.
            CPSliderActivityPage(session, CPPage.Model.pageS3A3P2, null, images::cpS3Number).showAndFinish()
        }
    }

    /**
     * Builds the plain feedback variant bound to this activity.
     */
    override suspend fun getFeedbackScreen() = CPFeedbackScreen.Simple(this)

}
