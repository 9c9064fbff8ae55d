/*
 * Records the exercise at the current time, switches to the dashboard, then may show the breathing
 * onboarding dialog with false passed.
 */
package fr.evralix.app.ui.screens

import fr.evralix.app.ui.views.QuickDialogs
import fr.evralix.model.BreathingExercise
import fr.evralix.stdlib.Instant

private suspend fun MainScreen.moveToBreathingExercise(exercise: BreathingExercise) {
    editor.breathingExerciseAdded(Instant.now(), exercise)
    selectDashboard()
    QuickDialogs(session).maybeShowOnboardingDialogForBreathing(false)
}
