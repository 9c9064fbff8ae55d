package fr.evralix.app.ui.screens.main.cp.activities.s3

import fr.evralix.app.i18n.displayName
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.screens.main.cp.CPActivityUi
import fr.evralix.app.ui.screens.main.cp.CPBaseScreen
import fr.evralix.app.ui.screens.main.cp.CPBaseWizard
import fr.evralix.app.ui.screens.main.cp.CPDiaryEventCategorizingFeedback
import fr.evralix.app.ui.screens.main.cp.CPDiaryEventCategorizingScreen
import fr.evralix.app.ui.screens.main.cp.CPFeedbackScreen
import fr.evralix.app.ui.screens.main.cp.CPNoInputActivityScreen
import fr.evralix.applib.KView
import fr.evralix.model.cp.CPActivity
import fr.evralix.model.cp.CPCigaretteCategory
import fr.evralix.model.cp.CPPage

/**
 * Anchored and flexible cigarettes: two explanation pages, then the diary events of step 1 sorted
 * into the two categories (page P3, which CPS4A3Ui reads back).
 */
class CPS3A2Ui(session: UiUserSession) : CPActivityUi(session, CPActivity.FullId.s3a2) {

    override suspend fun showPages(source: KView?) {
        Wizard().showAndFinish(source)
    }

    override suspend fun getFeedbackScreen(): CPFeedbackScreen = CPDiaryEventCategorizingFeedback(this, CPPage.Model.pageS3A2P3, activityId.displayName)

    inner class Wizard : CPBaseWizard(session, listOf(CPPage.Model.pageS3A2P1, CPPage.Model.pageS3A2P2, CPPage.Model.pageS3A2P3)) {
        override fun getSubpage(pageIndex: Int): CPBaseScreen =
            when (pageIndex) {
                1 -> CPNoInputActivityScreen.MeasuringTime(session, CPPage.Model.pageS3A2P1, images.cpAnchored)
                2 -> CPNoInputActivityScreen.MeasuringTime(session, CPPage.Model.pageS3A2P2, images.cpFlexible)
                else -> CPDiaryEventCategorizingScreen(session, CPPage.Model.pageS3A2P3, { model.cpS1P1DiaryEvents }, CPCigaretteCategory.anchored, CPCigaretteCategory.flexible)
            }
    }
}
