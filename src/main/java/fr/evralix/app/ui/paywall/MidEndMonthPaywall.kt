/*
 * Builds a bottom-card paywall for a subscription sold with an introductory price. At construction
 * it reads the selected option's intro phase and formats the full price, the intro length and
 * price, and the package period into a localized sub-text. It also builds an asterisk note that
 * carries the rebate percentage. The overridden properties supply the texts, background image and
 * colors that BottomCardPaywall uses, and fillCard stacks the card's views from top to bottom.
 */
package fr.evralix.app.ui.paywall

import com.revenuecat.purchases.Offerings
import com.revenuecat.purchases.models.PricingPhase
import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.android.extensions.put
import fr.evralix.app.i18n.getPeriodString
import fr.evralix.app.i18n.getUnitString
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.applib.LayoutFiller
import fr.evralix.applib.drawing.Drawing
import fr.evralix.applib.facades.duration
import fr.evralix.applib.facades.toMoney
import fr.evralix.applib.views.Label
import fr.evralix.model.PaywallSource
import fr.evralix.model.PeriodicOffer
import fr.evralix.model.ui.KwitPalette
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.datatypes.Color

class MidEndMonthPaywall(
    session: UiUserSession,
    source: PaywallSource,
    offerings: Offerings,
    offer: PeriodicOffer,
) : BottomCardPaywall(
    session = session,
    source = source,
    offerings = offerings,
    offer = offer,
)
{
    /**
     * Force-unwrapped, so building this paywall throws if the selected subscription option has no
     * introductory pricing phase.
     */
    private val introPhase: PricingPhase = selected.option.introPhase!!
    /**
     * Formatted once at construction from the full price, the intro phase's length, unit and
     * price, and the package period. A null package duration or a null period string also throws
     * here.
     */
    private val subText: Label = pricingSubText(
        getLocalized(R.string.paywallPeriodicDiscountInfosText).put(
            "basicPrice" to formatted(selected.fullPrice),
            "discountPeriodCount" to formatted(introPhase.duration.count),
            "discountPeriodUnit" to getUnitString(introPhase.duration),
            "discountPrice" to formatted(introPhase.price.toMoney()),
            "subscriptionDuration" to getPeriodString(selected.pkg.duration!!)!!,
        ),
    )
    /**
     * The put call binds only to the second localized string. The percentage is therefore inserted
     * into the transparency text, which follows the in-app info after a newline.
     */
    private val asterisk: Label = pricingAsterisk(
        getLocalized(R.string.paywallInAppsInfo) + "\n" +
            getLocalized(R.string.paywallPercentageCalculationTransparencyContent)
            .put("percentage", getRebateFromReferenceYearlyText()),
    )

    override val discountContextText: String get() = getLocalized(R.string.paywallMidAndEndMonthContextText)
    override val subscribeButtonText get() = getLocalized(R.string.buttonISubscribe)
    override val backgroundImage: Drawing get() = images.nyPaywall
    override val cardTitleText get() = getLocalized(R.string.paywallPeriodicCardHeaderText)
    override val cardTint get() = KwitPalette.paywallGradient
    override val cardTextColor: Color get() = KwitPalette.white.color
    override val closeButtonColor: Color get() = KwitPalette.white.color

    /**
     * Each view goes through the same steps: fetch or create its positioner, adjust it, then
     * finish at it. Adjustment errors, such as a null xmax, are passed to assertionFailed instead
     * of being thrown, so the remaining views are still placed.
     */
    override fun LayoutFiller.fillCard() {
        // Stack the title, the button, the pricing text and the asterisk vertically
        val titlePositioner = _internalGetOrPutPositioner(cardTitle)
        try {
            titlePositioner.width = xmax!!
        } catch (e: Throwable) {
            assertionFailed(e)
        }
        _internalFinishAt(titlePositioner)

        val buttonPositioner = _internalGetOrPutPositioner(subscribeButton)
        try {
            buttonPositioner.top += ClearTheme.stdVMargin
        } catch (e: Throwable) {
            assertionFailed(e)
        }
        _internalFinishAt(buttonPositioner)

        val subTextPositioner = _internalGetOrPutPositioner(subText)
        try {
            subTextPositioner.width = xmax!!
            subTextPositioner.top += ClearTheme.tinyMargin
        } catch (e: Throwable) {
            assertionFailed(e)
        }
        _internalFinishAt(subTextPositioner)

        val asteriskPositioner = _internalGetOrPutPositioner(asterisk)
        try {
            asteriskPositioner.width = xmax!!
            asteriskPositioner.top += ClearTheme.stdVMargin
        } catch (e: Throwable) {
            assertionFailed(e)
        }
        _internalFinishAt(asteriskPositioner)

        // Adds bottom padding below the asterisk, the last view in the card.
        maxBottom += ClearTheme.smallMargin
    }
}
