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
		// recordKind is null, so the page is built with no record kind for this strategy.
		CongratsPage(session, substrategy = CopingStrategy.breathingExercise, recordKind = null).show(
			  action = BreathingCardTrophyAction(screen, exercise, session))
	}
}
