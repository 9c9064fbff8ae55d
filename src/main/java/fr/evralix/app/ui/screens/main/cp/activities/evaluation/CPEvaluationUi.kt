/*
 * Runs the evaluation activity of one step as a three-page wizard, then shows a simple thanks
 * screen with the step's own image. The first page asks for a quality score from a list with
 * matching images. The second and third pages take free text. Each page is built only when first
 * requested, and the same page object is reused after that.
 */
package fr.evralix.app.ui.screens.main.cp.activities.evaluation

import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.app.i18n.getEvaluationHeader
import fr.evralix.app.i18n.getString
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.screens.main.cp.CPActivityUi
import fr.evralix.app.ui.screens.main.cp.CPBaseActivityPage
import fr.evralix.app.ui.screens.main.cp.CPBaseListAndImagePage
import fr.evralix.app.ui.screens.main.cp.CPBaseWizard
import fr.evralix.app.ui.screens.main.cp.CPEditTextActivityPage
import fr.evralix.app.ui.screens.main.cp.CPFeedbackScreen
import fr.evralix.applib.KView
import fr.evralix.model.cp.CPActivity
import fr.evralix.model.cp.CPFeedbackScore
import fr.evralix.model.cp.CPPage
import fr.evralix.model.cp.CPStep

class CPEvaluationUi(session: UiUserSession, stepId: CPStep.Id): CPActivityUi(session, stepId / CPActivity.Id.evaluation) {
  override suspend fun showPages(source: KView?) {
    showAndFinish(CPEvaluationScreenSurvey(), source)
  }

  override suspend fun getFeedbackScreen(): CPFeedbackScreen = CPEvaluationFeedbackScreen()

  private inner class CPEvaluationFeedbackScreen(): CPFeedbackScreen.Simple(this@CPEvaluationUi, getLocalized(R.string.cpPreparationEvaluationFeedbackHeader)) {
    override val headerDrawing get() = images.cpEvaluationImages(stepId).thanks
  }

  private inner class CPEvaluationScreenSurvey: CPBaseWizard(session, CPPage.Model.pageEvaluations[activityId.stepId].models) {
    private val models = CPPage.Model.pageEvaluations[stepId]
    private val pages = listOf<Lazy<CPBaseActivityPage<*>>>(lazy { Page1() }, lazy { CPEditTextActivityPage(session, models.p2Improve) }, lazy { CPEditTextActivityPage(session, models.p3AddSomething) })
    /**
     * The wizard's index is 1-based, so page 1 maps to pages[0]. An index of 0 or above 3 throws
     * IndexOutOfBoundsException.
     */
    override fun getSubpage(pageIndex: Int) = pages[pageIndex - 1].value

    /**
     * The scores are listed in the reverse of CPFeedbackScore.values order.
     */
    private inner class Page1: CPBaseListAndImagePage<CPFeedbackScore>(session, models.p1Quality, CPFeedbackScore.values.reversed()) {
      override val headerText: String get() = getEvaluationHeader(stepId)
      override fun getItemString(item: CPFeedbackScore) = item.getString()
      /**
       * The item is nullable here, and scoreFor receives it unchanged.
       */
      override fun getItemImage(item: CPFeedbackScore?) = images.cpEvaluationImages(stepId).scoreFor(item)
    }
  }
}
