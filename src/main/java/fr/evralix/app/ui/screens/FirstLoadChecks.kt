/*
 * Runs the main screen's startup checks in a fixed priority order. Most steps return as soon as
 * their flow takes over, so the later checks are skipped for that call. The paywall check runs
 * first, but its result is only acted on after the preparation-phase and smoking-status steps.
 */
package fr.evralix.app.ui.screens

import fr.evralix.android.KwitActivity
import fr.evralix.android.ui.screens.pierrefabre.PierreFabreReminderFlow
import fr.evralix.app.ui.screens.bpco.BpcoFlow
import fr.evralix.app.ui.screens.main.plus.WhatsNewScreen
import fr.evralix.app.ui.screens.medipro.MediproWizard
import fr.evralix.app.ui.screens.onboarding.CPIntroductionScreen
import fr.evralix.app.ui.screens.smokingStatus.SmokingStatusFlow
import fr.evralix.applib.Transitions
import fr.evralix.model.OnboardingType
import fr.evralix.model.cp.CPFullId
import fr.evralix.model.cp.CPPhase

internal suspend fun MainScreen.firstLoadChecks() {
    // Paywall
    val shouldShowOnboarding = showPaywallIfNecessary()

    // Start of the preparation phase
    model.currentProgram?.startDate?.let { startDate ->
            if (model.cpStartDate(model.currentPhaseId) == null) {
                // Records the program's start date only when the current phase is preparation and
                // has no stored start, so the introduction screen is not shown again.
                if (model.currentPhaseId == CPPhase.Id.preparation) {
                    model.editor.cpPhaseStarted(CPPhase.Id.preparation, startDate)
                    CPIntroductionScreen(session).showAwaitHide()
                }
            }
        }

    // Smoking status
    if (SmokingStatusFlow(session).runAtStartupIfNeeded()) return

    // Paywall was shown: navigate back to this screen
    if (shouldShowOnboarding) {
        // After the paywall, this screen is shown again with a vertical reveal and the remaining
        // checks are skipped.
        display.root.navigate(this, Transitions.revealVertical)
        return
    }

    if (BpcoFlow(session).runStartupFlowIfNeeded()) return
    // The medipro onboarding flag is read and set in the same call, so later launches skip the
    // wizard.
    if (model.shouldShowMedipro && !model.editor.getAndSetHasSeenOnboarding(OnboardingType.medipro)) {
        MediproWizard(session).showAndAwait()
        return
    }

    // Pierre Fabre reminder flow (for PF users only)
    if (model.isPierreFabre && PierreFabreReminderFlow(session).runStartupFlowIfNeeded()) return

    // Outside action to run at startup
    if (KwitActivity.mainScreenAction != null) {
        val mainScreenAction = KwitActivity.mainScreenAction
        runOutsideAction(mainScreenAction)
        // Cleared after running so a later call does not repeat the same action.
        KwitActivity.mainScreenAction = null
        return;
    }

    // Whats New (if there's anything new)
    if (WhatsNewScreen.showModallyIfNeeded(session, null)) return

    // Notification permissions
    if (localState.launchCount % 5 == 0) if (AskNotificationPermissionScreen(session, "launch").maybeShowAndAwait()) return
}
