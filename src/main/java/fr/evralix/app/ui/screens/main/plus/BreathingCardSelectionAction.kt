/*
 * Starts the breathing flow from the plus screen: the selection page passes the chosen exercise to
 * the congrats action, which then runs the trophy action.
 */
package fr.evralix.app.ui.screens.main.plus

import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.screens.main.plus.diaryeventpages.BreathingExerciseSelectionPage

internal class BreathingCardSelectionAction(private val session: UiUserSession, private val screen: PlusScreen) : suspend () -> Unit {
	override suspend fun invoke() {
		BreathingExerciseSelectionPage(session).show(fromCravingScreen = false, BreathingCardCongratsAction(session, screen))
	}
}
