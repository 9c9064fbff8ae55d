/*
 * Last refill step: once a use is chosen, closes the plus screen and opens the journal.
 */
package fr.evralix.app.ui.screens.main.plus

import fr.evralix.model.SubstituteUse

internal class FinishRefillUseAction(private val screen: PlusScreen) : suspend (SubstituteUse) -> Unit {
	override suspend fun invoke(use: SubstituteUse) {
		screen.finishAndMoveToJournal()
	}
}
