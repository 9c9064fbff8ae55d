/*
 * Runs one stopwatch screen for activity s4a4 and then a feedback screen. While the screen is
 * open, its editor value is rebuilt from smoked entries whose attempt used the actConsciously
 * strategy and that are dated after startDate. The feedback reads the stored value of page S4A4P1
 * back and reports how many entries it holds.
 */
package fr.evralix.app.ui.screens.main.cp.activities.s4

import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.android.extensions.put
import fr.evralix.app.i18n.displayName
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.screens.main.cp.CPActivityUi
import fr.evralix.app.ui.screens.main.cp.CPFeedbackScreen
import fr.evralix.app.ui.screens.main.cp.CPStopwatchActivityScreen
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.applib.KView
import fr.evralix.applib.LayoutFiller
import fr.evralix.model.CopingStrategy
import fr.evralix.model.cp.CPActivity
import fr.evralix.model.cp.CPPage
import fr.evralix.model.firebase.DiaryFS
import fr.evralix.model.firebase.newFirMap
import fr.evralix.model.firebase.toFir
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.firebase.FirMap
import fr.evralix.stdlib.firebase.FirObj

class CPS4A4Ui(session: UiUserSession) : CPActivityUi(session, CPActivity.FullId.s4a4) {
	override suspend fun showPages(source: KView?) = showAndFinish(CPSmokeConsciouslyForEightHoursScreen(), source)
	override suspend fun getFeedbackScreen() = object : CPFeedbackScreen.Simple(this@CPS4A4Ui, activityId.displayName) {
		// When page S4A4P1 has no stored value the count falls back to 0, so the message still
		// formats; for example, three saved entries put "3" into the number placeholder, which
		// sits inside the additional content.
		override val feedbackContent get() = getLocalized(R.string.cpFeedbackActivityFinishedContent)
			.put("additionalContent", getLocalized(R.string.cpPreparationS4A4FeedbackContent).put("number", (model.cpPageValue(CPPage.Model.pageS4A4P1)?.size ?: 0).formatted()))
	}
    
	private inner class CPSmokeConsciouslyForEightHoursScreen : CPStopwatchActivityScreen<FirMap<Instant, FirObj<DiaryFS.DiaryEventFS>>>(session, CPPage.Model.pageS4A4P1) {
		private val content = newContent(getLocalized(R.string.cpPreparationS4A4P1Content))
		/**
		 * The strict comparison leaves out an event dated exactly at startDate, and an event with
		 * no attempt is dropped because its null strategy never equals actConsciously.
		 */
		override val currentEditorValue get() = pageModel.v.newFirMap(model.smokedAll.filter { it.attempt?.strategy == CopingStrategy.actConsciously && it.date > startDate }.map { it.date to it.toFir() })
		override fun LayoutFiller.putContent() {
			val positioner = _internalGetOrPutPositioner(content)
			// A failure while setting margins is passed to assertionFailed and the positioner is
			// still finished, so the layout goes on.
			try {
				positioner.top += ClearTheme.smallMargin
				positioner.hmargin = ClearTheme.stdHMargin
			} catch (e: Throwable) {
				assertionFailed(e)
			}
			_internalFinishAt(positioner)
		}
		override val restartWholeStep = true
	}
}
