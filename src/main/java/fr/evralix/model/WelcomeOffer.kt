/*
 * Describes two welcome offers, each with a wait before it appears, a run length and an end
 * warning; with debug true these become 1 minute, 1 minute and 30 seconds. For example,
 * welcomeWeekly waits 1 day, runs 12 hours and warns 1 hour before the end.
 */
package fr.evralix.model

import fr.evralix.stdlib.Duration
import fr.evralix.stdlib.days
import fr.evralix.stdlib.hours
import fr.evralix.stdlib.minutes
import fr.evralix.stdlib.revenuecat.OfferKey
import fr.evralix.stdlib.revenuecat.applyGexOfferings
import fr.evralix.stdlib.seconds

enum class WelcomeOffer(private val delayBefore: Duration, private val offerDuration: Duration, private val endWarning: Duration, private val baseOfferKey: OfferKey, val paywallType: PaywallType): ActivablePremiumOffer {
    welcomeAnnually(2.hours, 3.hours, 15.minutes, KwitRevenueCat.yearlyWelcomeSubKey, PaywallType.welcomeAnnually),
    welcomeWeekly(1.days, 12.hours, 1.hours, KwitRevenueCat.weeklyWelcomeSubKey, PaywallType.welcomeWeekly);

    /**
     * Recomputed on every read from the base key through applyGexOfferings, so offeringId always
     * reflects its current result.
     */
    val offerKey: OfferKey
        get() = baseOfferKey.applyGexOfferings()

    fun delayBefore(debug: Boolean) = if (debug) 1.minutes else this.delayBefore
    override fun offerDuration(debug: Boolean): Duration = if (debug) 1.minutes else this.offerDuration
    fun endWarning(debug: Boolean): Duration = if (debug) 30.seconds else this.endWarning
    override val offeringId: String get() = offerKey.offeringId
    override val canBannerBeClosed: Boolean get() = true

    companion object {
        @JvmField val orderedValues = arrayOf(welcomeAnnually, welcomeWeekly)
    }
}
