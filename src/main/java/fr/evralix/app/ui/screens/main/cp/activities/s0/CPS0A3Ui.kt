/*
 * Runs activity s0a3 as one free-text page, then shows a feedback screen titled with the
 * activity's display name. Both use pageS0A3P1, so the feedback reflects the text just entered.
 */
package fr.evralix.app.ui.screens.main.cp.activities.s0

import fr.evralix.app.i18n.displayName
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.screens.main.cp.CPActivityUi
import fr.evralix.app.ui.screens.main.cp.CPEditTextActivityPage
import fr.evralix.app.ui.screens.main.cp.CPTextAreaFeedbackScreen
import fr.evralix.applib.KView
import fr.evralix.model.cp.CPActivity
import fr.evralix.model.cp.CPPage

class CPS0A3Ui(session: UiUserSession): CPActivityUi(session, CPActivity.FullId.s0a3) {
  override suspend fun getFeedbackScreen() = CPTextAreaFeedbackScreen(this, CPPage.Model.pageS0A3P1, activityId.displayName)
  override suspend fun showPages(source: KView?) = showAndFinish(CPEditTextActivityPage(session, CPPage.Model.pageS0A3P1), source)
}
