/*
 * Pairs an instant with a cost and converts them to the model's PackCostChange.
 */
package fr.evralix.android.classes

import fr.evralix.model.PackCostChange
import fr.evralix.stdlib.datatypes.Amount
import fr.evralix.stdlib.kwit

import java.time.Instant

data class CostChange(val date: Instant, val cost: Double) {
	val packCostChange get() = PackCostChange(date.kwit, Amount(cost.toFloat()))
}
