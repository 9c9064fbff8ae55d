/*
 * Runs activity s0a4 as an approval-degree card survey over the pageS0A4P1P18 pages. The feedback
 * screen derives a cessation motivation profile from the answers and shows its image and text.
 */
package fr.evralix.app.ui.screens.main.cp.activities.s0

import fr.evralix.app.i18n.displayName
import fr.evralix.app.i18n.getFeedbackContent
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.screens.main.cp.CPActivityUi
import fr.evralix.app.ui.screens.main.cp.CPCardSurvey
import fr.evralix.app.ui.screens.main.cp.CPFeedbackScreen
import fr.evralix.applib.KView
import fr.evralix.model.cp.ApprovalDegree
import fr.evralix.model.cp.CPActivity
import fr.evralix.model.cp.CPPage
import fr.evralix.model.cp.CessationMotivationType

class CPS0A4Ui(session: UiUserSession) : CPActivityUi(session, CPActivity.FullId.s0a4) {
  override suspend fun showPages(source: KView?) = showAndFinish(CPCardSurvey.CPApprovalDegreeSurvey(session, CPPage.Model.pageS0A4P1P18), source)
  /**
   * Each profile page id indexes the page models by its ordinal. The !! and the cast require every
   * page to hold an ApprovalDegree; otherwise this throws.
   */
  internal fun getType() = CessationMotivationType.getProfile { pageId -> model.cpPageValue(CPPage.Model.pageS0A4P1P18[pageId.ordinal])!! as ApprovalDegree }
  override suspend fun getFeedbackScreen() = object: CPFeedbackScreen.Simple(this@CPS0A4Ui, activityId.displayName) {
    // getType is recomputed on each read of headerDrawing and feedbackContent.
    override val headerDrawing get() = images.cessationMotivationProfile(getType())
    override val feedbackContent: String? get() = getType().getFeedbackContent()
  }
}
