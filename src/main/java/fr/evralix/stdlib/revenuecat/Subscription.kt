/*
 * Describes a subscription offer with an optional introductory offer, a trial duration and a SKU
 * identifier.
 */
package fr.evralix.stdlib.revenuecat

import fr.evralix.stdlib.Duration
import fr.evralix.stdlib.datatypes.Money

interface Subscription : Offer {
    val introduction: IntroductoryOffer?
    val introductionPrice: Money? get() = introduction?.price
    val trialDuration: Duration?
    val skuId: String
}
