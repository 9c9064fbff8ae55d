/*
 * Ties each periodic promotion to a base offer key and a paywall type. offerKey and offeringId are
 * recomputed on every read by passing the base key through applyGexOfferings, and banners for
 * these offers can never be closed.
 */
package fr.evralix.model

import fr.evralix.stdlib.revenuecat.OfferKey
import fr.evralix.stdlib.revenuecat.applyGexOfferings

enum class PeriodicOffer(private val baseOfferKey: OfferKey, val type: PaywallType): PremiumOffer {
    blackFriday(KwitRevenueCat.blackFridayOfferKey, PaywallType.blackFriday),
    midMonth(KwitRevenueCat.midMonthKey, PaywallType.midMonth),
    endMonth(KwitRevenueCat.endMonthKey, PaywallType.endMonth);

    override val offeringId: String get() = offerKey.offeringId
    override val canBannerBeClosed: Boolean get() = false

    val offerKey: OfferKey get() = baseOfferKey.applyGexOfferings()

    companion object {
        @JvmField
        val values = values()
    }
}
