/*
 * Runs activity s1a2. It plays the smokingMindfully animation sequence on its first page, then
 * shows a slider page. Its feedback screen uses a custom header drawing.
 */
package fr.evralix.app.ui.screens.main.cp.activities.s1

import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.screens.main.cp.CPActivityUi
import fr.evralix.app.ui.screens.main.cp.CPAnimationSequenceScreen
import fr.evralix.app.ui.screens.main.cp.CPFeedbackScreen
import fr.evralix.app.ui.screens.main.cp.CPSliderActivityPage
import fr.evralix.app.ui.views.AnimationSequenceScreen
import fr.evralix.applib.KView
import fr.evralix.applib.drawing.Drawing
import fr.evralix.model.cp.CPActivity
import fr.evralix.model.cp.CPPage

class CPS1A2Ui(session: UiUserSession): CPActivityUi(session, CPActivity.FullId.s1a2) {
    override suspend fun showPages(source: KView?) {
        // The slider page is created only inside the animation screen's completion callback. It
        // closes the flow through showAndFinish instead of an explicit finish().
        CPAnimationSequenceScreen(this, CPPage.Model.pageS1A2P1, AnimationSequenceScreen.smokingMindfully(deps)).show(source) {
            CPSliderActivityPage(
                    session, CPPage.Model.pageS1A2P2, counter = null, images::cpS1Number
            ).showAndFinish()
        }
    }
    /**
     * The anonymous subclass keeps the Simple feedback's congratulation header and changes only
     * the header drawing.
     */
    override suspend fun getFeedbackScreen() = object : CPFeedbackScreen.Simple(this, getLocalized(R.string.cpFeedbackCongratulationHeader)) {
        override val headerDrawing: Drawing = images.cpS1A2Feedback
    }
}
