/*
 * Adds lazily read vStart, vEnd and end entries to the id node, plus parseChildren, which
 * subclasses call to turn a nested map field into children keyed by Instant.
 */
package fr.evralix.model.fir

import fr.evralix.stdlib.Instant

abstract class FIRPStartableNode<I: Enum<I>, C>(
    underlying: Map<String, Any?>,
    idValues: Array<I>
) : FIRPIdNode<I>(underlying, idValues) {
    val vStart by lazy { map.getString("vStart") }
    val vEnd by lazy { map.getString("vEnd") }
    val end by lazy { map.getInstant("end") }
    // Children are keyed by an epoch or date string
    protected fun parseChildren(field: String, parseChild: (Map<String, Any?>) -> C): Map<Instant, C> =
        map.getMap(field).mapNotNullSafe { key, value -> Instant(parseEpochOrDate(key)) to parseChild(value.asFirMap!!) }.toMap()
}
