/*
 * Records one use of a substitute from start to an optional end, costed at config.unitCost.
 */
package fr.evralix.model

import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.datatypes.Amount

data class SubstituteUse(
    @JvmField val id: String,
    @JvmField val config: SubstituteConfig,
    @JvmField val start: Instant,
    @JvmField val end: Instant?
) {
    val cost: Amount get() = config.unitCost
}
