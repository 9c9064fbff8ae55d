package fr.evralix.app.ui.screens.main.plus

import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.screens.main.plus.diaryeventpages.CongratsPage
import fr.evralix.model.BreathingExercise
import fr.evralix.model.CopingStrategy

/**
 * Carries the chosen exercise to the trophy action, since the congrats page does not return it.
 */
internal class BreathingCardCongratsAction(private val session: UiUserSession, private val screen: PlusScreen) : suspend (BreathingExercise) -> Unit {
	override suspend fun invoke(exercise: BreathingExercise) {
		// intensityKey is null, so the page asks no final intensity for this strategy.
		CongratsPage(session, strategy = CopingStrategy.breathingExercise, intensityKey = null).show(
			  then = BreathingCardTrophyAction(screen, exercise, session))
	}
}
