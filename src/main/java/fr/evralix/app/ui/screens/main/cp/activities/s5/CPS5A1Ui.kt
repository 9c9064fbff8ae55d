/*
 * Runs activity s5a1 as a wizard of list-and-image pages, then builds a feedback screen from a
 * Fagerström score computed over the model. The score is reduced to a single Estimation band. That
 * one value drives both the feedback text and the header drawing, so the two always agree.
 */
package fr.evralix.app.ui.screens.main.cp.activities.s5

import fr.evralix.android.R
import fr.evralix.android.extensions.localized
import fr.evralix.app.i18n.displayName
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.screens.main.cp.CPActivityUi
import fr.evralix.app.ui.screens.main.cp.CPBaseListAndImagePage
import fr.evralix.app.ui.screens.main.cp.CPBaseWizard
import fr.evralix.app.ui.screens.main.cp.CPFeedbackScreen
import fr.evralix.applib.KView
import fr.evralix.model.cp.CPActivity
import fr.evralix.model.cp.CPPage
import fr.evralix.model.cp.FagerstromScore
import fr.evralix.stdlib.Estimation

class CPS5A1Ui(session: UiUserSession) : CPActivityUi(session, CPActivity.FullId.s5a1) {
	override suspend fun showPages(source: KView?) {
		val pageS5A1P1P6 = CPPage.Model.pageS5A1P1P6
		showAndFinish(object : CPBaseWizard(session, pageS5A1P1P6) {
			// Only the fourth page gets true as the last argument, and every other page gets
			// false.
			override fun getSubpage(pageIndex: Int) = CPBaseListAndImagePage.Simple(
				session,
				CPPage.Model.pageS5A1P1P6[pageIndex-1], // page index starts @ 1
				pageIndex == 4
			)
		}, source)
	}
	override suspend fun getFeedbackScreen() = object : CPFeedbackScreen.Simple(this, activityId.displayName) {
		// Fagerström score bands mapped to a dependency estimation
		private val estimation = when (FagerstromScore.compute(model).asInt) {
			// Scores of 2 or less give null, which selects the "none" content. For example, a
			// score of 5 falls into medium, and 7 or more falls into high.
			0, 1, 2 -> null
			3, 4 -> Estimation.low
			5, 6 -> Estimation.medium
			else -> Estimation.high
		}
		override val feedbackContent get() = (when (estimation) {
			null -> R.string.cpPreparationS5A1FeedbackNoneContent
			Estimation.low -> R.string.cpPreparationS5A1FeedbackLowContent
			Estimation.medium -> R.string.cpPreparationS5A1FeedbackMediumContent
			Estimation.high -> R.string.cpPreparationS5A1FeedbackStrongContent
		}).localized
		override val headerDrawing get() = images.cps5FeedbackImage(estimation)
	}
}
