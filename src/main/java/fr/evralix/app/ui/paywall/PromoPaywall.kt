/*
 * Base for paywalls that sell the one subscription named by offerKey. The lazy texts build on each
 * other: the rebate percentage feeds the transparency sentence, which the transparency label
 * shows. The remaining label shows the time left before the offer expires.
 */
package fr.evralix.app.ui.paywall

import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.android.extensions.put
import fr.evralix.app.i18n.getUnitString
import fr.evralix.app.ui.UiUserSession
import fr.evralix.applib.Text
import fr.evralix.applib.facades.Offer
import fr.evralix.applib.facades.toDuration
import fr.evralix.applib.views.Label
import fr.evralix.model.PaywallSource
import fr.evralix.model.PaywallType
import fr.evralix.model.ui.KwitPalette
import fr.evralix.stdlib.revenuecat.OfferKey

abstract class PromoPaywall(
    session: UiUserSession, source: PaywallSource, override val type: PaywallType, protected val offerKey: OfferKey,
) : Paywall(session, source) {

    /**
     * The offer is looked up once, at construction. The cast throws if the model has no offer for
     * offerKey or if that offer is not a subscription.
     */
    protected override val selected: Offer.Subscription = model.getOfferOrNull(offerKey) as Offer.Subscription
    protected final override val offeringId: String get() = offerKey.offeringId

    /**
     * This is null when the model has no rebate against the reference subscription for the
     * selected option. That null makes the transparency sentence empty.
     */
    protected val rebateFromReferenceYearlyText: String? by lazy { model.getRebatePercentFromReference(selected.option)?.formatted(0) }

    protected val transparencyContentText: String by lazy {
        // Each early return makes the whole sentence empty: no reference billing period, a period
        // that toDuration cannot convert, or no rebate text. The return inside the pair skips the
        // template entirely.
        val referenceBillingPeriod = model.rebateCalculationReferenceSubscription?.billingPeriod ?: return@lazy ""
        val referenceDuration = referenceBillingPeriod.toDuration() ?: return@lazy ""
        getLocalized(R.string.paywallPercentageCalculationTransparencyContent).put(
            "percentage" to (rebateFromReferenceYearlyText ?: return@lazy ""),
            "periodCount" to referenceDuration.count.formatted(),
            "periodUnit" to getUnitString(referenceDuration)
        )
    }

    protected val transparencyLabel: Label by lazy {
        vf.label().text {
            Text(transparencyContentText, fonts.regular12.tinted(textColor))
        }
    }

    protected val remaining: Label by lazy {
        vf.label().invoke(fonts.regular16(KwitPalette.yellow)).label {
            // The template's timeLeft slot gets model.secondsUntilOfferExpiration as formatted by
            // stopwatchText.
            getLocalized(R.string.paywallTimeLeft).put("timeLeft", stopwatchText(model.secondsUntilOfferExpiration))
        }
    }
}
