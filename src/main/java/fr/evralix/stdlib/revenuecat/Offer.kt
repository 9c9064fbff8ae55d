/*
 * Gives an offer's price and duration, and scales that price to another duration.
 */
package fr.evralix.stdlib.revenuecat

import fr.evralix.stdlib.Duration
import fr.evralix.stdlib.datatypes.Money
import fr.evralix.stdlib.months
import fr.evralix.stdlib.years

interface Offer {
    val price: Money
    val duration: Duration?

    fun priceFor(d: Duration): Money? = duration?.let { dur -> when {
        // A null duration gives null. Set periods scale to a year by fixed factors, so 3 months at
        // p gives 4p; other pairs scale by their ratio in milliseconds.
        dur == d                              -> price
        dur == 1.months && d == 1.years       -> price * 12
        dur == 3.months && d == 1.years       -> price *  4
        dur == 6.months && d == 1.years       -> price *  2
        else                                  -> price * (d.asMillis.toFloat() / dur.asMillis)
    } }
}
