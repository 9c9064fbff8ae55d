/*
 * Runs the s3a1 activity as a four-page wizard and supplies the screen shown after it. showPages
 * builds a fresh Wizard and passes it the source view, and the wizard asks getSubpage for each
 * page by index. The feedback screen is built against the third page's model, the same one used by
 * the cigarette selection step.
 */
package fr.evralix.app.ui.screens.main.cp.activities.s3

import fr.evralix.app.i18n.displayName
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.screens.main.cp.CPActivityUi
import fr.evralix.app.ui.screens.main.cp.CPBaseListAndImagePage
import fr.evralix.app.ui.screens.main.cp.CPBaseScreen
import fr.evralix.app.ui.screens.main.cp.CPBaseWizard
import fr.evralix.app.ui.screens.main.cp.CPCigaretteSelectionFeedback
import fr.evralix.app.ui.screens.main.cp.CPCigaretteSelectionScreen
import fr.evralix.app.ui.screens.main.cp.CPFeedbackScreen
import fr.evralix.app.ui.screens.main.cp.CPNoInputActivityScreen
import fr.evralix.applib.KView
import fr.evralix.model.cp.CPActivity
import fr.evralix.model.cp.CPPage

class CPS3A1Ui(session: UiUserSession): CPActivityUi(session, CPActivity.FullId.s3a1) {

    override suspend fun showPages(source: KView?) {
        Wizard().showAndFinish(source)
    }

    /**
     * The feedback is tied to page 3 and titled with the activity's display name.
     */
    override suspend fun getFeedbackScreen(): CPFeedbackScreen = CPCigaretteSelectionFeedback(this, CPPage.Model.pageS3A1P3, activityId.displayName)

    inner class Wizard: CPBaseWizard(session, listOf(CPPage.Model.pageS3A1P1, CPPage.Model.pageS3A1P2, CPPage.Model.pageS3A1P3, CPPage.Model.pageS3A1P4)) {

        // Indexes 1 to 3 map to the first three page models, and any other index, 4 included,
        // falls through to the list page.
        override fun getSubpage(pageIndex: Int): CPBaseScreen =
            when (pageIndex) {
                // Pages 1 and 2 differ only in their page model and in passing false or true to
                // the image choice.
                1 -> CPNoInputActivityScreen.MeasuringTime(session, CPPage.Model.pageS3A1P1, images.cpPleasureRelief(false), false)
                2 -> CPNoInputActivityScreen.MeasuringTime(session, CPPage.Model.pageS3A1P2, images.cpPleasureRelief(true), false)
                3 -> CPCigaretteSelectionScreen(session, CPPage.Model.pageS3A1P3, null)
                else -> object : CPBaseListAndImagePage.Simple(session, CPPage.Model.pageS3A1P4, increasingOrder = true) {
                    // No selection yields no relief flag
                    override fun getItemImage(item: Int?) = images.cpPleasureRelief(item?.let { it == 2 })
                }
            }
    }
}
