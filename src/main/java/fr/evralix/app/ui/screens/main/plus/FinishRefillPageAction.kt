/*
 * Starts finishing a refill: the page lets the user choose a substitute use, and
 * FinishRefillUseAction then closes the plus screen.
 */
package fr.evralix.app.ui.screens.main.plus

import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.screens.main.plus.diaryeventpages.ChooseSubstituteUseToFinishPage

internal class FinishRefillPageAction(private val session: UiUserSession, private val screen: PlusScreen) : suspend () -> Unit {
	override suspend fun invoke() {
		ChooseSubstituteUseToFinishPage(session).show(then = FinishRefillUseAction(screen))
	}
}
