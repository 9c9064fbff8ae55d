/*
 * Wraps a raw map as a startable step node keyed by CPStep.Id, parsing its fields once on first
 * use.
 */
package fr.evralix.model.fir

import fr.evralix.model.cp.CPStep

class FIRPStep(
    underlying: Map<String, Any?>,
) : FIRPStartableNode<CPStep.Id, FIRPActivity>(
    underlying,
    CPStep.Id.values(),
) {

    val nextStepVariant by lazy { map.getString("nextStepVariant") }
    val activities by lazy { parseChildren("activities", ::FIRPActivity) }

}
