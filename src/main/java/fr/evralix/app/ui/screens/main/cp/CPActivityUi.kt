/*
 * Base for every CP activity screen. The companion factory maps a FullId to a concrete UI. show()
 * then picks a path from the session model: the feedback screen if the activity already has an end
 * date, the presentation screen if it has no start date, otherwise straight to the pages.
 * Subclasses supply getFeedbackScreen and showPages, and their pages end through showAndFinish,
 * which calls finish. finish writes the end date through editor, so a later show() of the same
 * activity only replays the feedback.
 */
package fr.evralix.app.ui.screens.main.cp

import fr.evralix.android.extensions.getLocalized
import fr.evralix.app.ui.KwitBaseSessionShortcuts
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.screens.main.cp.activities.evaluation.CPEvaluationUi
import fr.evralix.app.ui.screens.main.cp.activities.s0.CPS0A1Ui
import fr.evralix.app.ui.screens.main.cp.activities.s0.CPS0A2Ui
import fr.evralix.app.ui.screens.main.cp.activities.s0.CPS0A3Ui
import fr.evralix.app.ui.screens.main.cp.activities.s0.CPS0A4Ui
import fr.evralix.app.ui.screens.main.cp.activities.s1.CPS1A0Ui
import fr.evralix.app.ui.screens.main.cp.activities.s1.CPS1A1Ui
import fr.evralix.app.ui.screens.main.cp.activities.s1.CPS1A2Ui
import fr.evralix.app.ui.screens.main.cp.activities.s2.CPS2A1Ui
import fr.evralix.app.ui.screens.main.cp.activities.s2.CPS2A2Ui
import fr.evralix.app.ui.screens.main.cp.activities.s3.CPS3A1Ui
import fr.evralix.app.ui.screens.main.cp.activities.s3.CPS3A2Ui
import fr.evralix.app.ui.screens.main.cp.activities.s3.CPS3A3Ui
import fr.evralix.app.ui.screens.main.cp.activities.s4.CPS4A1Ui
import fr.evralix.app.ui.screens.main.cp.activities.s4.CPS4A2Ui
import fr.evralix.app.ui.screens.main.cp.activities.s4.CPS4A3Ui
import fr.evralix.app.ui.screens.main.cp.activities.s4.CPS4A4Ui
import fr.evralix.app.ui.screens.main.cp.activities.s4.CPS4A5Ui
import fr.evralix.app.ui.screens.main.cp.activities.s4.CPS4A6Ui
import fr.evralix.app.ui.screens.main.cp.activities.s5.CPS5A1Ui
import fr.evralix.app.ui.screens.main.cp.activities.s5.CPS5A2Ui
import fr.evralix.app.ui.screens.main.cp.activities.s6.CPS6A1Ui
import fr.evralix.app.ui.screens.main.cp.activities.s7.CPS7A1Ui
import fr.evralix.app.ui.screens.main.cp.activities.s7.CPS7A2Ui
import fr.evralix.app.ui.screens.main.cp.activities.s8.CPS8A1Ui
import fr.evralix.app.ui.screens.main.cp.activities.s8.CPS8A2Ui
import fr.evralix.app.ui.screens.main.cp.activities.s8.CPS8A3Ui
import fr.evralix.applib.KView
import fr.evralix.applib.Transitions
import fr.evralix.applib.drawing.Drawing
import fr.evralix.applib.onBackPressed
import fr.evralix.model.cp.CPActivity
import fr.evralix.model.cp.CPActivity.FullId
import fr.evralix.model.cp.CPPage
import fr.evralix.model.cp.CPStep
import fr.evralix.stdlib.Instant

abstract class CPActivityUi(session: UiUserSession, val activityId: FullId): KwitBaseSessionShortcuts(session) {
	companion object {
		/**
		 * The when has no else branch, so as an expression it must be exhaustive and any new
		 * FullId must get a case here. rN ids open CPExploreActivityUi at that reading's first
		 * page, aN ids get their own class, and evaluation ids share CPEvaluationUi keyed by step.
		 */
		fun createFor(session: UiUserSession, id: FullId): CPActivityUi = when (id) {
			FullId.s0r1 -> CPExploreActivityUi(session, CPPage.Model.pageS0R1P1)
			FullId.s0a1 -> CPS0A1Ui(session)
			FullId.s0a2 -> CPS0A2Ui(session)
			FullId.s0a3 -> CPS0A3Ui(session)
			FullId.s0a4 -> CPS0A4Ui(session)
			FullId.s0evaluation -> CPEvaluationUi(session, id.stepId)

			FullId.s1r1 -> CPExploreActivityUi(session, CPPage.Model.pageS1R1P1)
			FullId.s1r2 -> CPExploreActivityUi(session, CPPage.Model.pageS1R2P1)
			FullId.s1a0 -> CPS1A0Ui(session)
			FullId.s1a1 -> CPS1A1Ui(session)
			FullId.s1a2 -> CPS1A2Ui(session)
			FullId.s1evaluation -> CPEvaluationUi(session, id.stepId)

			FullId.s2r1 -> CPExploreActivityUi(session, CPPage.Model.pageS2R1P1)
			FullId.s2r2 -> CPExploreActivityUi(session, CPPage.Model.pageS2R2P1)
			FullId.s2r3 -> CPExploreActivityUi(session, CPPage.Model.pageS2R3P1)
			FullId.s2r4 -> CPExploreActivityUi(session, CPPage.Model.pageS2R4P1)
			FullId.s2a1 -> CPS2A1Ui(session)
			FullId.s2a2 -> CPS2A2Ui(session)
			FullId.s2evaluation -> CPEvaluationUi(session, id.stepId)

			FullId.s3r1 -> CPExploreActivityUi(session, CPPage.Model.pageS3R1P1)
			FullId.s3r2 -> CPExploreActivityUi(session, CPPage.Model.pageS3R2P1)
			FullId.s3a1 -> CPS3A1Ui(session)
			FullId.s3a2 -> CPS3A2Ui(session)
			FullId.s3a3 -> CPS3A3Ui(session)
			FullId.s3evaluation -> CPEvaluationUi(session, id.stepId)

			FullId.s4r1 -> CPExploreActivityUi(session, CPPage.Model.pageS4R1P1)
			FullId.s4r2 -> CPExploreActivityUi(session, CPPage.Model.pageS4R2P1)
			FullId.s4a1 -> CPS4A1Ui(session)
			FullId.s4a2 -> CPS4A2Ui(session)
			FullId.s4a3 -> CPS4A3Ui(session)
			FullId.s4a4 -> CPS4A4Ui(session)
			FullId.s4a5 -> CPS4A5Ui(session)
			FullId.s4a6 -> CPS4A6Ui(session)
			// s4a7 never yields a screen; asking for it throws IllegalStateException, so callers
			// must not pass it.
			FullId.s4a7 -> throw IllegalStateException("This activity does not actually exist")
			FullId.s4evaluation -> CPEvaluationUi(session, id.stepId)

			FullId.s5r1 -> CPExploreActivityUi(session, CPPage.Model.pageS5R1P1)
			FullId.s5r2 -> CPExploreActivityUi(session, CPPage.Model.pageS5R2P1)
			FullId.s5a1 -> CPS5A1Ui(session)
			FullId.s5a2 -> CPS5A2Ui(session)
			FullId.s5evaluation -> CPEvaluationUi(session, id.stepId)

			FullId.s6r1 -> CPExploreActivityUi(session, CPPage.Model.pageS6R1P1)
			FullId.s6r2 -> CPExploreActivityUi(session, CPPage.Model.pageS6R2P1)
			FullId.s6r3 -> CPExploreActivityUi(session, CPPage.Model.pageS6R3P1)
			FullId.s6a1 -> CPS6A1Ui(session)
			FullId.s6evaluation -> CPEvaluationUi(session, id.stepId)

			FullId.s7r1 -> CPExploreActivityUi(session, CPPage.Model.pageS7R1P1)
			FullId.s7r2 -> CPExploreActivityUi(session, CPPage.Model.pageS7R2P1)
			FullId.s7a1 -> CPS7A1Ui(session)
			FullId.s7a2 -> CPS7A2Ui(session)
			FullId.s7evaluation -> CPEvaluationUi(session, id.stepId)

			FullId.s8r1 -> CPExploreActivityUi(session, CPPage.Model.pageS8R1P1)
			FullId.s8r2 -> CPExploreActivityUi(session, CPPage.Model.pageS8R2P1)
			FullId.s8a1 -> CPS8A1Ui(session)
			FullId.s8a2 -> CPS8A2Ui(session)
			FullId.s8a3 -> CPS8A3Ui(session)
			FullId.s8evaluation -> CPEvaluationUi(session, id.stepId)
		}
	}


	/**
	 * Subclasses may override; the default draws the plus icon with the regular 14 font, indexing
	 * c by this activity's stepId.
	 */
	protected open fun iconPlus(): Drawing {
		return iconPlus(fonts.regular14(c[activityId.stepId]))
	}

	//
	// Main entry point
	//

	suspend fun show() {
		// An ended activity shows only its feedback; back and completion both return to the
		// dashboard, and finish is not called, so no second end date is written.
		if (model.cpEndDate(activityId) != null) {
			getFeedbackScreen().apply {
				onBackPressed { goBackToDashboard() }
				show { goBackToDashboard() }
			}
		} else {
			when {
				model.cpStartDate(activityId) == null -> {
					// Taken before the presentation screen is shown, so showPages gets the view
					// that was current when show() began; the !! throws if the root has no
					// content.
					val initiator = display.root.content!!
					CPActivityPresentationScreen(session, activityId, getLocalized(fr.evralix.android.R.string.buttonStart)).show {
						// The start date is written before the pages appear, so if the user leaves
						// mid-way, the next show() skips the presentation and calls showPages with
						// a null source.
						editor.cpActivityStarted(activityId, Instant.now())
						showPages(initiator)
					}
				}
				else -> {
					showPages(source = null)
				}
			}
		}
	}

	internal suspend fun goBackToDashboard() {
		// Throws if the main view was never cached in the session.
		display.navigate(session.cachedViews.main!!, Transitions.revealHorizontal)
	}

	/**
	 * The screen's completion callback runs finish, which ends the activity.
	 */
	protected suspend fun CPBaseScreen.showAndFinish(overrideOrigin: KView? = null) {
		show(overrideOrigin) { finish() }
	}

	/**
	 * The member extension above and this function compile to the same JVM signature (screen,
	 * origin), so one needs a distinct JVM name.
	 */
	@JvmName("showScreenAndFinish")
	protected suspend fun showAndFinish(screen: CPBaseScreen, overrideOrigin: KView? = null) = screen.showAndFinish(overrideOrigin)

	suspend fun finish() {
		// Unlike the ended case in show(), back here returns to the previous page instead of the
		// dashboard.
		val screen = getFeedbackScreen()
		screen.onBackPressed { screen.goBackToPrevious() }
		screen.show {
			val now = Instant.now()
			// For an evaluation the dashboard is reset first and the step-end popup is shown
			// modally. Step s8 also records the preparation as finished, using the stored value of
			// page S8A3P1, which must exist or the !! throws, and then shows the finished screen.
			// Only after these screens does it navigate to the dashboard and write the end date.
			if (activityId.activityId == CPActivity.Id.evaluation) {
				cachedViews.main?.dashboard?.value?.returnToMainDashboardScreen()
				CPStepEndPopup(session, activityId.stepId).apply {
					backGoesToMain = true
					showModally()
				}
				if (activityId.stepId == CPStep.Id.s8) {
					editor.cpPreparationFinished(model.cpPageValue(CPPage.Model.pageS8A3P1)!!, now)
					CPFinishedScreen(deps).showModally()
				}
				goBackToDashboard()
				editor.cpActivityFinished(activityId, now)
			} else {
				// The XP shown comes from the step, so every activity of one step grants the same
				// amount; the end date is written after this screen is shown.
				cachedViews.xpGained.showAndBackForGoalUnlocking(activityId.stepId.xp, session.cachedViews.main!!)
				editor.cpActivityFinished(activityId, now)
			}
		}
	}

	/**
	 * Screen shown both after completion and whenever an already ended activity is reopened.
	 */
	protected abstract suspend fun getFeedbackScreen(): CPFeedbackScreen
	/**
	 * source is the view to start from, or null when the presentation screen was skipped.
	 */
	protected abstract suspend fun showPages(source: KView?)
}
