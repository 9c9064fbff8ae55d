/*
 * Common shape of a node: a typed id, a start, and an optional end.
 */
package fr.evralix.model.cp

import fr.evralix.stdlib.Instant

interface CPNode<I: CPFullId> {
    val id: I
    val startDate : Instant
    val endDate : Instant?
}
