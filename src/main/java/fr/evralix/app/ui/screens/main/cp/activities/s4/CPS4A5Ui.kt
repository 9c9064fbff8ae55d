/*
 * Runs a stopwatch screen for activity s4a5 that charts the flexible cigarettes marked
 * wontBeSmoked in activity S4A3, then a feedback screen with the money and time saved. The S4A3
 * selections, keyed by event date, are read once when the screen is built and filter the chart's
 * events. The feedback counts the same page again. The screen saves nothing of its own, since its
 * editor value is Unit.
 */
package fr.evralix.app.ui.screens.main.cp.activities.s4

import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.android.extensions.put
import fr.evralix.app.i18n.displayName
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.screens.main.cp.CPActivityUi
import fr.evralix.app.ui.screens.main.cp.CPDiaryEventChartAndPager
import fr.evralix.app.ui.screens.main.cp.CPFeedbackScreen
import fr.evralix.app.ui.screens.main.cp.CPStopwatchActivityScreen
import fr.evralix.applib.KView
import fr.evralix.applib.LayoutFiller
import fr.evralix.model.DiaryEvent
import fr.evralix.model.KwitModel
import fr.evralix.model.cp.CPActivity
import fr.evralix.model.cp.CPCigaretteCategory
import fr.evralix.model.cp.CPPage
import fr.evralix.stdlib.assertionFailed

class CPS4A5Ui(session: UiUserSession) : CPActivityUi(session, CPActivity.FullId.s4a5) {
	override suspend fun showPages(source: KView?) = showAndFinish(CPSkipFlexibleCravingsScreen(), source)
	override suspend fun getFeedbackScreen() = object : CPFeedbackScreen.Simple(this@CPS4A5Ui, activityId.displayName) {
		override val feedbackContent: String get() {
			// Counts the S4A3 choices equal to wontBeSmoked, or 0 if the page is unset; for
			// example, 4 such choices at a price of 0.50 give 2.00 and four times smokeDuration.
			val nbPromised = model.cpPageValue(CPPage.Model.pageS4A3P1)?.count { it.value == CPCigaretteCategory.wontBeSmoked } ?: 0
			// With no current price known, zeroMoney is used, so the money shows zero while the
			// time is still computed.
			return getLocalized(R.string.cpFeedbackActivityFinishedContent).put("additionalContent", getLocalized(R.string.cpFeedbackSavedTimeAndMoneyContent)
				.put("money", ((model.cigaretteCurrentPrice ?: model.zeroMoney!!) * nbPromised).formatted()).put("time", (KwitModel.smokeDuration * nbPromised).formatted()))
		}
	}
    
	inner class CPSkipFlexibleCravingsScreen : CPStopwatchActivityScreen<Unit>(session, CPPage.Model.pageS4A5P1) {
		// Categories chosen for each cigarette in activity S4A3
		val selections = model.cpPageValue(CPPage.Model.pageS4A3P1) ?: emptyMap()
		
		override val currentEditorValue get() = Unit
		private val chartAndPager = object : CPDiaryEventChartAndPager(session, null) {
			// The lookup is by event date, so a flexible cigarette with no S4A3 selection gets
			// null and is left out.
			override val diaryEvents get() = model.cpFlexibleCigarettes.filter { selections[it.date] == CPCigaretteCategory.wontBeSmoked }
			// Every event that passes the filter above is wontBeSmoked, so the category can be
			// constant.
			override fun getCategory(event: DiaryEvent) = CPCigaretteCategory.wontBeSmoked
		}
		override fun LayoutFiller.putContent() {
			val positioner = _internalGetOrPutPositioner(chartAndPager)
			try {
				// The chart takes the full width xmax; if xmax is null, the !! throws and the
				// catch reports it.
				positioner.width = xmax!!
			} catch (e: Throwable) {
				assertionFailed(e)
			}
			_internalFinishAt(positioner)
		}
		override val restartWholeStep = true
	}
}
