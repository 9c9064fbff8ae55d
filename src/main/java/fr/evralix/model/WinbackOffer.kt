/*
 * Describes two winback offers that last 3 hours, or 1 minute with debug set, and whose banner
 * cannot be closed, unlike welcome offers. The offering id is derived from the base key through
 * applyGexOfferings and recomputed on every read.
 */
package fr.evralix.model

import fr.evralix.stdlib.Duration
import fr.evralix.stdlib.hours
import fr.evralix.stdlib.minutes
import fr.evralix.stdlib.revenuecat.OfferKey
import fr.evralix.stdlib.revenuecat.applyGexOfferings

enum class WinbackOffer(private val baseOfferKey: OfferKey): ActivablePremiumOffer {
    winbackAnnually(KwitRevenueCat.winback1YSubKey),
    winbackQuarterly(KwitRevenueCat.winback3MSubKey),
    ;

    override fun offerDuration(debug: Boolean): Duration = if (debug) 1.minutes else 3.hours
    val offerKey: OfferKey get() = baseOfferKey.applyGexOfferings()
    override val offeringId: String get() = offerKey.offeringId
    override val canBannerBeClosed: Boolean get() = false

    companion object {
        @JvmField val orderedValues = arrayOf(winbackAnnually, winbackQuarterly)
    }
}
