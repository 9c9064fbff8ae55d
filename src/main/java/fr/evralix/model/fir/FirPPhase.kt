/*
 * Reads a phase map as a startable node keyed by CPPhase.Id, whose steps are indexed by Instant.
 */
package fr.evralix.model.fir

import fr.evralix.model.cp.CPPhase
import fr.evralix.stdlib.Instant

internal class FirPPhase(underlying: Map<String, Any?>) : FIRPStartableNode<CPPhase.Id, FIRPStep>(underlying, CPPhase.Id.values) {
    val steps: Map<Instant, FIRPStep> by lazy { parseChildren("steps", ::FIRPStep) }
}
