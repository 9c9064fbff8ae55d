/*
 * Builds a January-themed bottom-card paywall: its overrides hand BottomCardPaywall the card
 * texts, white text and close colors, background image and gradient tint. At construction it also
 * builds a pricing sub-text and a footnote from the selected offer, and fillCard stacks them under
 * the subscribe button.
 */
package fr.evralix.app.ui.paywall

import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.themes.Theme
import fr.evralix.applib.LayoutFiller
import fr.evralix.model.PaywallSource
import fr.evralix.model.PeriodicOffer
import fr.evralix.model.ui.KwitPalette
import fr.evralix.stdlib.datatypes.Color

class JanuaryPaywall(session: UiUserSession, source: PaywallSource, offer: PeriodicOffer): BottomCardPaywall(session, source, offer) {
    override val subscribeButtonText get() = s.buttonISubscribe
    override val cardTitleText: String get() = s.paywallJanuaryCardHeaderText
    override val discountContextText: String get() = s.paywallJanuaryContextText
    override val cardTextColor: Color get() = KwitPalette.white.color
    override val closeButtonColor: Color get() = KwitPalette.white.color
    override val backgroundImage get() = images.nyPaywall
    override val cardTint: KwitPalette.Colors get() = KwitPalette.paywallGradient

    /**
     * The selected offer must have an introduction; if it is null, construction throws.
     */
    private val intro = selected.introduction!!

    /**
     * Fills the discount template with the full price, the intro duration count and unit, the
     * intro price and the period string, which must not be null.
     */
    private val subText = pricingSubText(s.paywallPeriodicDiscountInfosText(selected.price.formatted(), intro.duration.count.formatted(), intro.duration.unitString, intro.price.formatted(), selected.duration!!.periodString!!))
    /**
     * The footnote puts the in-app info text on one line and the percentage explanation, based on
     * the yearly reference rebate, on the next.
     */
    private val asterisk = pricingAsterisk(s.paywallInAppsInfo+"\n"+s.paywallPercentageCalculationTransparencyContent(rebateFromReferenceYearlyText))

    override fun LayoutFiller.fillCard() {
        cardTitle.layout { width = xmax!! }

        //views position
        subscribeButton.layout { top += Theme.stdVMargin }
        subText.layout {
            width = xmax!!
            top += Theme.tinyMargin
        }
        asterisk.layout {
            width = xmax!!
            top += Theme.stdVMargin
        }
        // Extra space added below the footnote, at the bottom of the card.
        maxBottom += Theme.smallMargin
    }
}
