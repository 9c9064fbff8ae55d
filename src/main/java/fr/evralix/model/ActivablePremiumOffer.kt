/*
 * A sealed kind of premium offer that can be activated and reports its length, with a debug flag
 * passed in when asking for the duration.
 */
package fr.evralix.model

import fr.evralix.stdlib.Duration

sealed interface ActivablePremiumOffer : PremiumOffer {
    fun offerDuration(debug: Boolean): Duration
}
