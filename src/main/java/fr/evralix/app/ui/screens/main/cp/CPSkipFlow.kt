package fr.evralix.app.ui.screens.main.cp

import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.app.ui.KwitUiDeps
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.screens.onboarding.AvatarWizardFlow
import fr.evralix.app.ui.screens.onboarding.SelectionListOBPage
import fr.evralix.app.ui.screens.onboarding.TextAreaOBPage
import fr.evralix.applib.KeyboardValidator
import fr.evralix.applib.Transitions
import fr.evralix.model.cp.SkipCPReason
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.ZonedDateTime
import fr.evralix.stdlib.constant
import fr.evralix.stdlib.years

/**
 * Leaving the preparation programme before its end, from the dashboard's skip button. After a
 * confirmation, the steps of SkipCPStep: the reason, the reason written out when it is "other", the
 * presentation of the maintenance phase, then the quit date. The preparation phase then ends with
 * that quit date and the dashboard is shown again. Cancelling the confirmation changes nothing.
 */
class CPSkipFlow(deps: KwitUiDeps, private val session: UiUserSession) : AvatarWizardFlow(deps) {
	private val reasonPage by lazy {
		SelectionListOBPage(wizard, getLocalized(R.string.skipCPReasonHeader), constant(SkipCPReason.values.toList()), { reasonText(it) })
	}
	private val reasonOtherPage by lazy {
		TextAreaOBPage(wizard, getLocalized(R.string.skipCPReasonOtherHeader), KeyboardValidator.forString(1..1000), "")
	}

	suspend fun showOnboarding() {
		if (display.showQuestionDialog(getLocalized(R.string.alertWarningTitle), getLocalized(R.string.skipCPAskConfirmationAlertMessage), getLocalized(R.string.buttonOk), getLocalized(R.string.buttonCancel), true) != true) return
		wizard.pageCount = 1
		reasonPage.show { reason ->
			if (reason == SkipCPReason.other) {
				wizard.pageCount = 2
				reasonOtherPage.show { reasonOther -> finishWith(reason, reasonOther) }
			} else finishWith(reason, null)
		}
	}

	private suspend fun finishWith(reason: SkipCPReason, reasonOther: String?) {
		CPFinishedScreen(deps).showModally()
		// The quit date is asked in a wizard of its own, shown over the maintenance presentation.
		val quitDateFlow = AvatarWizardFlow(deps)
		val quitDatePage = vf.newQuitDatePage(quitDateFlow.wizard, ZonedDateTime.now() - 20.years).apply {
			questionView.label %= getLocalized(R.string.inputQuitDate)
		}
		// "Not yet" (no left value) ends the preparation now.
		val now = Instant.now()
		val quitDate = quitDateFlow.showSinglePageAndFinish(quitDatePage).leftOrNull?.instant ?: now
		session.model.editor.cpPreparationSkipped(listOf(reason), reasonOther, quitDate, now)
		display.navigate(session.cachedViews.main!!, Transitions.revealVertical)
	}

	private fun reasonText(reason: SkipCPReason): String = getLocalized(when (reason) {
		SkipCPReason.readyToStop -> R.string.skipCPReasonReadyToStop
		SkipCPReason.notAdapted -> R.string.skipCPReasonNotAdapted
		SkipCPReason.dontGetWhatItIs -> R.string.skipCPReasonDontGetWhatItIs
		SkipCPReason.dontGetItsPurpose -> R.string.skipCPReasonDontGetItsPurpose
		SkipCPReason.dontLikeActivities -> R.string.skipCPReasonDontLikeActivities
		SkipCPReason.notConcrete -> R.string.skipCPReasonNotConcrete
		SkipCPReason.other -> R.string.skipCPReasonOther
	})
}
