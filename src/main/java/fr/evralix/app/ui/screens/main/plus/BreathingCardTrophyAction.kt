/*
 * Final step of the breathing flow, run after the congrats page; each suspending call finishes
 * before the next one starts.
 */
package fr.evralix.app.ui.screens.main.plus

import fr.evralix.android.features.trophies.model.TrophyData
import fr.evralix.android.features.trophies.model.TrophyRefreshContext
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.views.QuickDialogs
import fr.evralix.model.BreathingExercise
import fr.evralix.stdlib.Instant

/** Records the exercise, returns to the journal, then shows any unlocked trophies and the breathing onboarding dialog. */
internal class BreathingCardTrophyAction(private val screen: PlusScreen, private val exercise: BreathingExercise, private val session: UiUserSession) :
	  suspend (Int) -> Unit {
	override suspend fun invoke(result: Int) {
		// The exercise is stamped with the time this step runs, not the time it was picked.
		screen.editor.breathingExerciseAdded(instant = Instant.now(), strategy = exercise)
		screen.finishAndMoveToJournal()
		// The refresh context carries the same exercise that was just recorded.
		TrophyData.shared.showTrophiesToUnlockIfAny(TrophyRefreshContext.breathe(exercise))
		QuickDialogs(session).maybeShowOnboardingDialogForBreathing(fromCravingScreen = false)
	}
}
