/*
 * Runs a short reminder questionnaire on a progress wizard: a yes/no page asks about a medical
 * consultation, and only a yes opens a second page to pick the respiratory examination type.
 * Answers stay in local variables until a Finisher completes. An end screen is then awaited, and a
 * copy of the session's BPCO model with the new answers is returned; the session model itself is
 * not changed here.
 */
package fr.evralix.app.ui.screens.bpco

import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.app.i18n.getHeader
import fr.evralix.app.i18n.getText
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.screens.onboarding.SelectionListOBPage
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.app.ui.views.ProgressWizard
import fr.evralix.applib.LayoutFiller
import fr.evralix.model.AzBpco
import fr.evralix.model.BPCORespiratoryExaminationType
import fr.evralix.model.ui.KwitPalette
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.extensions.Finisher
import fr.evralix.stdlib.extensions.finish

class BpcoReminderWizard(
	private val session: UiUserSession,
): ProgressWizard(session.deps, KwitPalette.kwitGreen.color, 2) {
	
	private val header = vf.label()(getLocalized(R.string.bpcoReminderContextHeader))(fonts.header(KwitPalette.kwitGreen).bold())

	override fun LayoutFiller.layoutTop() {
		// Places the header 32dp below its default top with the standard side margins, then moves
		// the cursor 16dp further so the pages are laid out below it.
		val positioner = _internalGetOrPutPositioner(header)
		try {
			positioner.top += 32 * PX.pixelsPerDP
			positioner.hmargin = ClearTheme.stdHMargin
		} catch (e: Throwable) {
			assertionFailed(e)
		}
		_internalFinishAt(positioner)
		ycursor += 16 * PX.pixelsPerDP
	}
	
	suspend fun showAndAwait(): AzBpco {
		with(session.model.azBpco) {
			var newMetDoctorDate: Instant? = metDoctorDate
			var newExaminationType = examinationType
			val finisher = Finisher<Unit>()
			canGoBack = true
			// Back cancels the finisher instead of finishing it, so this path never reaches the
			// normal completion.
			onBack = { finisher.cancel() }
			SelectionListOBPage.yesNoList(this@BpcoReminderWizard, getLocalized(R.string.bpcoReminderMedicalConsultationPageHeader)).show {
				val hadMedicalConsultation = it
				// Two pages when the examination page follows, one otherwise, so the progress
				// total matches the path taken.
				pageCount = if (hadMedicalConsultation) 2 else 1
				if (hadMedicalConsultation) {
					newMetDoctorDate = Instant.now()
					SelectionListOBPage.indexList(
						this@BpcoReminderWizard,
						getLocalized(R.string.bpcoReminderRespiratoryExaminationPageHeader),
						BPCORespiratoryExaminationType.entries.map { "**${it.getHeader()}**\n\n${it.getText()}" },
						newExaminationType,
					).show {
						newExaminationType = it
						finisher.finish()
					}
				} else {
					// A no answer clears any earlier consultation date, while a yes stamps the
					// current instant.
					newMetDoctorDate = null
					finisher.finish()
				}
			}
			finisher.awaitFinish()
			BpcoReminderEndScreen(deps).showAndAwait()
			return copy(metDoctorDate = newMetDoctorDate, examinationType = newExaminationType)
		}
	}
}
