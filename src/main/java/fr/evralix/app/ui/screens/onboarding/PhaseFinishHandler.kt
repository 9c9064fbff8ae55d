/*
 * Wraps a suspend lambda as a named callable that forwards each phase id to
 * finishAndShowCigsPages.
 */
package fr.evralix.app.ui.screens.onboarding

import fr.evralix.model.cp.CPPhase

internal class PhaseFinishHandler(
	private val finishAndShowCigsPages: suspend (CPPhase.Id) -> Unit
): suspend (CPPhase.Id) -> Unit {
	override suspend fun invoke(id: CPPhase.Id) {
		finishAndShowCigsPages(id)
	}
}
