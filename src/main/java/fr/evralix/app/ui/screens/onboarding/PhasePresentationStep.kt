/*
 * Wraps a phase callback as a step lambda that forwards the phase id unchanged.
 */
package fr.evralix.app.ui.screens.onboarding

import fr.evralix.model.cp.CPPhase

internal fun phasePresentationStep(
    finishAndShowCigsPages: suspend (CPPhase.Id) -> Unit,
): suspend (CPPhase.Id) -> Unit = { finishAndShowCigsPages(it) }
