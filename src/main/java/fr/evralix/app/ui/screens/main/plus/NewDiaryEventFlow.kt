/*
 * Runs diary-event input from the plus screen, then finishes and may offer an onboarding dialog
 * that depends on the coping strategy.
 */
package fr.evralix.app.ui.screens.main.plus

import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.screens.main.plus.diaryeventpages.InputDiaryEventFlow
import fr.evralix.app.ui.views.QuickDialogs
import fr.evralix.model.CopingStrategy

internal suspend inline fun PlusScreen.newDiaryEventFlow(session: UiUserSession) {
    InputDiaryEventFlow(session, null).run { diaryEvent ->
        finishAndMoveToJournal()
        // A missing attempt gives null, which falls to the empty else branch like any other
        // strategy, so no dialog appears.
        val strategy = diaryEvent.attempt?.strategy
        when (strategy) {
            CopingStrategy.motivation -> QuickDialogs(session).maybeShowOnboardingDialogForShake(true)
            CopingStrategy.breathingExercise -> QuickDialogs(session).maybeShowOnboardingDialogForBreathing(true)
            else -> {}
        }
    }
}
