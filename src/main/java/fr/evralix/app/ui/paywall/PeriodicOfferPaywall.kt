/*
 * Serves as the base paywall for a periodic offer. It passes the offer's type and key up to
 * PromoPaywall and resolves the selected subscription from the model by that key.
 */
package fr.evralix.app.ui.paywall

import fr.evralix.app.ui.UiUserSession
import fr.evralix.applib.facades.Offer
import fr.evralix.model.PaywallSource
import fr.evralix.model.PeriodicOffer

abstract class PeriodicOfferPaywall(
    session: UiUserSession,
    source: PaywallSource,
    val offer: PeriodicOffer,
) : PromoPaywall(
    session = session,
    source = source,
    type = offer.type,
    offerKey = offer.offerKey,
) {
    /**
     * The cast throws if no offer exists for the key or if the offer is not a subscription.
     */
    protected override val selected: Offer.Subscription = model.getOfferOrNull(offer.offerKey) as Offer.Subscription
}
