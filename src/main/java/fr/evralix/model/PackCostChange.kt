/*
 * Records a pack cost taking effect at a date and converts it into a CostChange each time
 * costChange is read.
 */
package fr.evralix.model

import fr.evralix.android.classes.CostChange
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.datatypes.Amount

data class PackCostChange(
	@JvmField val date: Instant,
	val cost: Amount,
) {
	/**
	 * Goes through asFloat, so the Double keeps only Float precision: 0.1 comes out as about
	 * 0.10000000149.
	 */
	val costChange get() = CostChange(date.javaInstant, cost.asFloat.toDouble())
}
