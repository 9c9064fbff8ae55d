/*
 * Builds a promotional paywall with a full-screen background image, a discount block centered in
 * the upper area, and a rounded gradient card at the bottom. The card holds the title, subscribe
 * button, intro-price text and legal text. The card is first placed just below the screen, and
 * once the paywall is shown it slides up by its measured height minus the corner radius. The price
 * text comes from the selected option's intro phase, so construction fails if that option has
 * none.
 */
package fr.evralix.app.ui.paywall

import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.android.extensions.put
import fr.evralix.app.i18n.getPeriodString
import fr.evralix.app.i18n.getUnitString
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.applib.LayoutFiller
import fr.evralix.applib.LineStyle
import fr.evralix.applib.Text
import fr.evralix.applib.drawing.Drawing
import fr.evralix.applib.facades.duration
import fr.evralix.applib.facades.toMoney
import fr.evralix.applib.views.LayoutView
import fr.evralix.model.PaywallSource
import fr.evralix.model.PaywallType
import fr.evralix.model.ui.KwitPalette
import fr.evralix.stdlib.CornerRadii
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.datatypes.Color
import fr.evralix.stdlib.extensions.delay
import fr.evralix.stdlib.ms
import fr.evralix.stdlib.constant
import fr.evralix.stdlib.revenuecat.OfferKey

class BottomCardPaywall(session: UiUserSession, source: PaywallSource, type: PaywallType, offerKey: OfferKey): PromoPaywall(session, source, type, offerKey) {
    /**
     * Throws at construction if the selected option has no intro phase.
     */
    private val introPhase = selected.option.introPhase !!

    /**
     * Fills the template with the full price, the intro duration's count and unit, the intro price
     * and the package period; a package without a duration throws here.
     */
    private val subText = pricingSubText(getLocalized(R.string.paywallPeriodicDiscountInfosText).put(
        "basicPrice" to selected.fullPrice.formatted(),
        "discountPeriodCount" to introPhase.duration.count.formatted(),
        "discountPeriodUnit" to getUnitString(introPhase.duration),
        "discountPrice" to introPhase.price.toMoney().formatted(),
        "subscriptionDuration" to getPeriodString(selected.pkg.duration!!)!!,
    ))
    private val asterisk = pricingAsterisk(getLocalized(R.string.paywallInAppsInfo) + "\n" + transparencyContentText)
    val cardTitle = vf.label().multiline(true).text { Text(cardTitleText, fonts.bold20(cardTextColor)) }

    private val discountBox by lazy {
        val discountAmount = vf.label()("-$rebateFromReferenceYearlyText%")(fonts.bold40(KwitPalette.kwitGreen))
        val discountTitle = vf.label().multiline(true)(discountContextText)(fonts.bold25White)
        val discountSeparator = vf.separator(constant(LineStyle(4f, Color.white)))
        vf.layoutView {
            discountAmount.at {}
            discountSeparator.at {
                top += ClearTheme.smallMargin
                // Sets the separator to 60% of the amount label's width, so a 100 px label gives a
                // 60 px line.
                width = discountAmount.width * 0.6f
            }
            discountTitle.at {
                top += ClearTheme.smallMargin
                // Uses the available width when it is bounded, otherwise the label's intrinsic
                // width.
                width = xmax ?: intrinsicWidth!!
            }
        }
    }
    private val discountContextText get() = getLocalized(R.string.paywallMidAndEndMonthContextText)

    override val subscribeButtonText get() = getLocalized(R.string.buttonISubscribe)

    private val backgroundImage: Drawing get() = images.nyPaywall
    override val realView: LayoutView = vf.layoutView {
        bottomCard.at {
            // Places the card's top at the bottom edge, fully off screen, until the slide
            // animation moves it up.
            top = ymax!!
            height = bottomCardHeight
            width = xmax!!
        }
        discountBox.at {
            width = xmax!! - ClearTheme.largeMargin
            // With ymax 800, card height 300 and radius 30, the box is centered at (800 - 300 -
            // 30) / 2 = 235.
            centerY = (ymax!! - bottomCardHeight - cornerRadius) / 2f
        }
    }.withBackground { backgroundImage }
    private val cornerRadius = 15 * PX.pixelsPerDP
    private val bottomCard = vf.layoutView {
        wrapIn(ClearTheme.margin15) {
            fillCard()
            closeButton.at {}
        }
        // Adds the navigation bar height to the card's bottom padding.
        maxBottom += display.navigationBarHeight
    }.withBackground {
        Drawing {
            drawRect(bounds, CornerRadii(cornerRadius, cornerRadius), cardTint.vertical)
        }
    }
    /**
     * Measured once, at the full display width; both the layout and the slide animation depend on
     * this value.
     */
    private val bottomCardHeight by lazy { bottomCard.intrinsicHeight(display.width)!! }

    private val cardTint get() = KwitPalette.paywallGradient
    private val cardTitleText: String get() = getLocalized(R.string.paywallPeriodicCardHeaderText)
    private val cardTextColor: Color get() = KwitPalette.white.color
    override val closeButtonColor get() = KwitPalette.white.color

    /**
     * Stacks the card content in this order; each top += adds a gap below the previous item.
     */
    fun LayoutFiller.fillCard() {
        cardTitle.at {
            width = xmax!!
        }
        subscribeButton.at {
            top += ClearTheme.stdVMargin
        }
        subText.at {
            width = xmax!!
            top += ClearTheme.tinyMargin
        }
        asterisk.at {
            width = xmax!!
            top += ClearTheme.stdVMargin
        }
        maxBottom += ClearTheme.smallMargin
    }

    fun pricingSubText(s: String) = vf.label().font(fonts.regular14(cardTextColor)).label(s)
    fun pricingAsterisk(s: String) = vf.label().multiline(true)(fonts.regular12(cardTextColor))(s)

    init {
        // Slide the card up from below the screen once the paywall is shown
        afterNavigateTo["SLIDEANIM"] = {
            delay(200.ms)
            animator.animate(bottomCard::translationY, 300.ms, 0f, cornerRadius - bottomCardHeight)
        }
    }

    /**
     * Needs no preparation before showing.
     */
    override suspend fun setupBeforeShowing() = Unit
}
