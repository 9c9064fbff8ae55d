/*
 * Runs activity s2a2 as a wizard over pageS2A2P2P4, then supplies a simple congratulation feedback
 * screen. The wizard maps page index 1 to an age-group list page. Indexes 2 and 3 map to simple
 * list pages in increasing order, and page 3 can be skipped.
 */
package fr.evralix.app.ui.screens.main.cp.activities.s2

import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.screens.main.cp.CPActivityUi
import fr.evralix.app.ui.screens.main.cp.CPBaseListAndImagePage
import fr.evralix.app.ui.screens.main.cp.CPBaseScreen
import fr.evralix.app.ui.screens.main.cp.CPBaseWizard
import fr.evralix.app.ui.screens.main.cp.CPFeedbackScreen
import fr.evralix.applib.KView
import fr.evralix.model.cp.CPActivity
import fr.evralix.model.cp.CPPage

class CPS2A2Ui(session: UiUserSession): CPActivityUi(session, CPActivity.FullId.s2a2) {
    override suspend fun showPages(source: KView?) {
        CPJourneyOfChange().showAndFinish(source)
    }

    private inner class CPJourneyOfChange: CPBaseWizard(session, CPPage.Model.pageS2A2P2P4) {
        /**
         * Indexes start at 1. Any index outside 1 to 3 throws IllegalStateException, so the wizard
         * must only request 1, 2 or 3.
         */
        override fun getSubpage(pageIndex: Int): CPBaseScreen = when (pageIndex) {
            1 -> CPBaseListAndImagePage.ForAgeGroup(session, CPPage.Model.pageS2A2P2)
            2 -> CPBaseListAndImagePage.Simple(session, CPPage.Model.pageS2A2P3, increasingOrder = true)
            3 -> CPBaseListAndImagePage.Simple(session, CPPage.Model.pageS2A2P4, increasingOrder = true)
            else -> throw IllegalStateException()
        }

        override fun skipPage(current: Int) = when (current) {
            // Page 3 is skipped when CPPage.Id.p3's value equals 1; for any other index, skipPage
            // returns false.
            3 -> CPPage.Id.p3.value.let { it == 1 }
            else -> false
        }
    }

    /**
     * This is the same congratulation feedback that s1a0 uses.
     */
    override suspend fun getFeedbackScreen() = CPFeedbackScreen.Simple(this, getLocalized(R.string.cpFeedbackCongratulationHeader))
}
