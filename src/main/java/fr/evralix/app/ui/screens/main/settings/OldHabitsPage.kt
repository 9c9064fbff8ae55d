/*
 * Builds a settings list of the user's smoking habits: quit date, cigarettes per day, pack cost
 * and cigarettes per pack. Each editable row other than the quit date opens a one-page
 * AvatarWizardFlow seeded with the current model value. It sends the result to the editor only
 * when it differs, shows a confirmation toast, then closes the wizard. Row values are read from
 * the model through lambdas.
 */
package fr.evralix.app.ui.screens.main.settings

import fr.evralix.android.R
import fr.evralix.android.jc.extensions.getLocalized
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.restartAfterConfirmation
import fr.evralix.app.ui.screens.onboarding.AvatarWizardFlow
import fr.evralix.model.PackCostChange
import fr.evralix.model.cp.CPPhase
import fr.evralix.stdlib.DateFormatterStyle

class OldHabitsPage(session: UiUserSession) : SettingsListPage(session, getLocalized(R.string.settingsOldHabits)) {
    /**
     * The quit date is not edited in place; changing it goes through a confirmed restart of the
     * session.
     */
    private val changeQuitDate = settingsButton(
        label = getLocalized(R.string.settingsQuitDate),
        value = { model.quitDateTime?.local?.formatted(DateFormatterStyle.MEDIUM) },
        onClick = {
            session.restartAfterConfirmation(getLocalized(R.string.settingsRestartQuitDateAskConfirmation))
        },
    )
    private val changeCigarettesPerDay = settingsButton(
        label = getLocalized(R.string.settingsCigPerDay),
        value = { model.cigarettesPerDay?.formatted() },
        retainOnFinish = true,
        onClick = {
            val wizard = AvatarWizardFlow(deps)
            val (cpd) = wizard.showSinglePageAndFinish(wizard.CPDPage(model.currentPhaseId == CPPhase.Id.preparation, model.cigarettesPerDay))
            if (cpd != model.cigarettesPerDay) {
                editor.cigarettesPerDayChanged(cpd)
                wizard.display.toast(getLocalized(R.string.confirmationCigPerDayChanged))
            }
            wizard.close()
        },
    )
    /**
     * Read-only variant with no onClick, shown instead of changePackPrice during the preparation
     * phase.
     */
    private val showPackPrice = settingsButton(
        label = getLocalized(R.string.settingsPackCost),
        value = { model.currentPackCost?.formatted() },
    )
    private val changePackPrice = settingsButton(
        label = getLocalized(R.string.settingsPackCost),
        value = { model.currentPackCost?.formatted() },
        retainOnFinish = true,
        onClick = {
            val wizard = AvatarWizardFlow(deps)
            val (packCost) = wizard.showSinglePageAndFinish(wizard.PackCostPage(false, model.currentPhaseId == CPPhase.Id.preparation, model.currentPackCost))
            if (packCost != model.currentPackCost?.amount) {
                // The change is stamped with the wizard clock's current time.
                editor.packCostChanged(PackCostChange(wizard.vf.epochClock.now(), packCost, null))
                wizard.display.toast(getLocalized(R.string.confirmationPackCostChanged))
            }
            wizard.close()
        },
    )
    private val changeCigarettesPerPack = settingsButton(
        label = getLocalized(R.string.settingsCigPerPack),
        value = { model.cigarettesPerPack?.formatted() },
        retainOnFinish = true,
        onClick = {
            val wizard = AvatarWizardFlow(deps)
            val (cpp) = wizard.showSinglePageAndFinish(wizard.CPPPage(model.currentPhaseId == CPPhase.Id.preparation, model.cigarettesPerPack))
            if (cpp != model.cigarettesPerPack) {
                editor.cigarettesPerPackChanged(cpp)
                wizard.display.toast(getLocalized(R.string.confirmationCigPerPackChanged))
            }
            wizard.close()
        },
    )

    /**
     * Built once at construction, so whether the pack cost row is editable reflects the phase at
     * that moment.
     */
    override val itemsList = listOf(
        changeQuitDate,
        changeCigarettesPerDay,
        if (model.currentPhaseId != CPPhase.Id.preparation) changePackPrice else showPackPrice,
        changeCigarettesPerPack,
    )
}
