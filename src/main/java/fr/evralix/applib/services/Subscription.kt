/*
 * Store product price and duration, with prices derived for other durations.
 */
package fr.evralix.applib.services

import fr.evralix.stdlib.Duration
import fr.evralix.stdlib.datatypes.Money
import fr.evralix.stdlib.months
import fr.evralix.stdlib.years

interface Subscription {
    val duration: Duration?
    val introductionPrice: Money?
    val price: Money
    val skuId: String
    val trialDuration: Duration?
    val yearlyPrice: Money?
        get() {
            // Monthly plans become twelve times their price; other durations go through priceFor.
            val d = duration ?: return null
            return when (d) {
                1.years -> price
                1.months -> price.times(12)
                else -> priceFor(d)
            }
        }

    /**
     * Otherwise scales price by the millisecond ratio, so asking for twice the duration doubles
     * the price; a null duration throws at the !!.
     */
    fun priceFor(d: Duration): Money =
        if (duration == d) price
        else if (duration == 1.months && d == 1.years) price.times(12)
        // Prorated on the subscription's own duration
        else price.times(d.asMillis.toFloat() / duration!!.asMillis)
}
