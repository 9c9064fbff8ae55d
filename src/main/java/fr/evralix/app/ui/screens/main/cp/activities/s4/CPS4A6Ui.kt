/*
 * Runs a stopwatch screen for activity s4a6 with plain content and no stored value, then a
 * feedback screen. The feedback multiplies the number of entries saved on page S1A1P1 by the
 * current cigarette price and by smokeDuration to show the money and time saved.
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
import fr.evralix.model.KwitModel
import fr.evralix.model.cp.CPActivity
import fr.evralix.model.cp.CPPage
import fr.evralix.stdlib.assertionFailed

class CPS4A6Ui(session: UiUserSession) : CPActivityUi(session, CPActivity.FullId.s4a6) {
	override suspend fun showPages(source: KView?) = showAndFinish(CPOvercomeYourCravings(), source)
	override suspend fun getFeedbackScreen() = object : CPFeedbackScreen.Simple(this@CPS4A6Ui, activityId.displayName) {
		override val feedbackContent: String get() {
			// Each entry of page S1A1P1 counts as one craving faced; an unset page counts as 0,
			// which gives zero money and zero time.
			val nbFacedCravings = model.cpPageValue(CPPage.Model.pageS1A1P1)?.size ?: 0
			// With no current price known, zeroMoney is used, so only the time is nonzero.
			return getLocalized(R.string.cpFeedbackActivityFinishedContent).put("additionalContent", getLocalized(R.string.cpFeedbackSavedTimeAndMoneyContent)
				.put("money", ((model.cigaretteCurrentPrice ?: model.zeroMoney!!) * nbFacedCravings).formatted()).put("time", (KwitModel.smokeDuration * nbFacedCravings).formatted()))
		}
	}
    
	private inner class CPOvercomeYourCravings : CPStopwatchActivityScreen<Unit>(session, CPPage.Model.pageS4A6P1) {
		private val content = newContent()
		override val currentEditorValue get() = Unit
		override fun LayoutFiller.putContent() {
			val positioner = _internalGetOrPutPositioner(content)
			// An error while setting the margin goes to assertionFailed, and the positioner is
			// still finished.
			try {
				positioner.hmargin = ClearTheme.stdHMargin
			} catch (e: Throwable) {
				assertionFailed(e)
			}
			_internalFinishAt(positioner)
		}
		override val restartWholeStep = true
	}
}
