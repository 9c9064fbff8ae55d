/*
 * Groups subscriptions under an offering id and picks out common durations and the top yearly
 * price when the object is built.
 */
package fr.evralix.stdlib.revenuecat

import fr.evralix.stdlib.Duration
import fr.evralix.stdlib.datatypes.Money
import fr.evralix.stdlib.months
import fr.evralix.stdlib.weeks
import fr.evralix.stdlib.years

data class Offering(val id: String, val subs: List<Subscription>) {

    /**
     * Returns the first subscription with an equal duration, or null; a null argument matches a
     * subscription with no duration.
     */
    fun findByDuration(duration: Duration?) = subs.find { it.duration == duration}

    /**
     * Computed once at construction; null when no subscription has that exact duration.
     */
    val yearly = findByDuration( 1.years)
    val sixMonth = findByDuration(6.months)
    val threeMonth = findByDuration(3.months)
    val oneMonth = findByDuration(1.months)
    val weekly = findByDuration(1.weeks)

    // Highest yearly-equivalent price among the subscriptions; the first one wins on ties
    val maxYearlyPrice: Money? =
        subs.asSequence().mapNotNull{ it.priceFor(1.years)}.toList().maxByOrNull { it.amount }
}
