/*
 * Builds the settings page for the user's former smoking habits as a list of four buttons, shown
 * in the order given by itemsList. Each button's value lambda reads the current figure from model
 * and formats it, yielding null when the figure is missing. A click on the quit date only asks to
 * restart. The pack cost opens its history view. The two cigarette counts run a single wizard page
 * and pass a changed value to editor.
 */
package fr.evralix.app.ui.screens.main.settings

import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.android.features.settings.packcost.PackCostHistoryView
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.restartAfterConfirmation
import fr.evralix.app.ui.screens.onboarding.AvatarWizardFlow
import fr.evralix.applib.KView
import fr.evralix.model.cp.CPPhase
import fr.evralix.stdlib.DateFormatterStyle

class OldHabitsSettingsPage(session: UiUserSession) : SettingsListPage(session, getLocalized(R.string.settingsOldHabits)) {
	/**
	 * The quit date is never edited in place here; a click only asks the user to confirm a session
	 * restart.
	 */
	private val changeQuitDate = settingsButton(
		getLocalized(R.string.settingsQuitDate),
		value = { model.quitDateTime?.local?.formatted(DateFormatterStyle.SHORT) },
		arrow = true,
		onClick = {
			session.restartAfterConfirmation(getLocalized(R.string.settingsRestartQuitDateAskConfirmation))
		}
	)
	/**
	 * Opens an AvatarWizardFlow on the CPD page alone, seeded with the current count and a flag
	 * telling whether the current phase is preparation; first of the result is the chosen count.
	 */
	private val changeCigarettesPerDay = settingsButton(
		getLocalized(R.string.settingsCigPerDay),
		value = { model.cigarettesPerDay?.formatted() },
		arrow = true,
		onClick = {
			val flow = AvatarWizardFlow(deps)
			val newValue = flow.showSinglePageAndFinish(
				flow.CPDPage(model.currentPhaseId == CPPhase.Id.preparation, model.cigarettesPerDay)
			).first
			if (newValue != model.cigarettesPerDay) {
				// The editor is called only when the value differs, so confirming the same count
				// writes nothing and shows no toast; the flow is closed in both cases.
				editor.cigarettesPerDayChanged(newValue)
				flow.display.toast(getLocalized(R.string.confirmationCigPerDayChanged))
			}
			flow.close()
		}
	)
	private val changePackPrice = settingsButton(
		getLocalized(R.string.settingsPackCost),
		value = { model.currentPackCost?.formatted() },
		arrow = true,
		onClick = {
			PackCostHistoryView(session).show()
		}
	)
	/**
	 * Follows the same pattern as the cigarettes-per-day button, using the CPP page and
	 * cigarettesPerPackChanged.
	 */
	private val changeCigarettesPerPack = settingsButton(
		getLocalized(R.string.settingsCigPerPack),
		value = { model.cigarettesPerPack?.formatted() },
		arrow = true,
		onClick = {
			val flow = AvatarWizardFlow(deps)
			val newValue = flow.showSinglePageAndFinish(
				flow.CPPPage(model.currentPhaseId == CPPhase.Id.preparation, model.cigarettesPerPack)
			).first
			if (newValue != model.cigarettesPerPack) {
				editor.cigarettesPerPackChanged(newValue)
				flow.display.toast(getLocalized(R.string.confirmationCigPerPackChanged))
			}
			flow.close()
		}
	)

	/**
	 * The order of this list is the order the rows appear on the page.
	 */
	override val itemsList: List<KView> = listOf(
		changeQuitDate,
		changeCigarettesPerDay,
		changePackPrice,
		changeCigarettesPerPack,
	)
}
