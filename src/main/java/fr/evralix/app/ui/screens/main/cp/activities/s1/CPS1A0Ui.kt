/*
 * Runs activity s1a0. It shows one presentation page, then a diary-event entry screen, then calls
 * finish(). It also supplies a simple congratulation feedback screen.
 */
package fr.evralix.app.ui.screens.main.cp.activities.s1

import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.app.i18n.displayName
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.screens.main.cp.CPActivityUi
import fr.evralix.app.ui.screens.main.cp.CPFeedbackScreen
import fr.evralix.app.ui.screens.main.cp.CPInputDiaryEvent
import fr.evralix.app.ui.screens.main.cp.CPNoInputActivityScreen
import fr.evralix.applib.KView
import fr.evralix.model.cp.CPActivity
import fr.evralix.model.cp.CPPage

class CPS1A0Ui(session: UiUserSession): CPActivityUi(session, CPActivity.FullId.s1a0) {
    override suspend fun showPages(source: KView?) {
        // The diary screen is built only inside Page1's completion callback, and finish() runs
        // only inside the diary screen's callback, so the steps always run in this order. The
        // diary screen receives isPresent = false and the activity's display name.
        Page1().show(source) { CPInputDiaryEvent(session, isPresent = false, activityId.displayName).show { finish() } }
    }

    /**
     * This is an inner class so that it can use the outer session and images. It binds page
     * pageS1A0P1 to the header image cpS1A0Header.
     */
    private inner class Page1: CPNoInputActivityScreen.NoValue(
            session,
            CPPage.Model.pageS1A0P1,
            images.cpS1A0Header,
    ) {
        override val isPlusButton: Boolean = true
        /**
         * A getter looks up the localized string on every read, not once when the page is built.
         */
        override val headerText: String
            get() = getLocalized(R.string.cpPreparationIFeelLikeSmokingPresentationHeader)
    }

    override suspend fun getFeedbackScreen() = CPFeedbackScreen.Simple(this, getLocalized(R.string.cpFeedbackCongratulationHeader))
}
