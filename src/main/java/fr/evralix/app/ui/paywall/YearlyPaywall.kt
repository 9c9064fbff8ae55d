/*
 * Builds the yearly welcome-offer paywall. Its main area stacks a rating-bar image, a ratings text
 * and a circular pager of six testimonial cards. The title is localized with the yearly rebate
 * text, and the subscription text is localized with the intro and full prices of the selected
 * option. Every card is measured first, and the tallest height sizes both the pager and each page,
 * so swiping never changes the height. Vertical space left over after the three elements is shared
 * out by weight.
 */
package fr.evralix.app.ui.paywall

import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.android.extensions.put
import fr.evralix.app.i18n.strings
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.app.ui.themes.ThemeFonts
import fr.evralix.applib.Text
import fr.evralix.applib.views.DrawingView
import fr.evralix.applib.views.DrawnCardView
import fr.evralix.applib.views.Label
import fr.evralix.applib.views.LayoutView
import fr.evralix.applib.views.Pager
import fr.evralix.model.PaywallSource
import fr.evralix.model.WelcomeOffer
import fr.evralix.model.ui.KwitPalette
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.ui.HGravity
import fr.evralix.stdlib.ui.VGravity

class YearlyPaywall(session: UiUserSession, source: PaywallSource): WelcomeOfferPaywall(session, source, WelcomeOffer.welcomeAnnually) {
    override val main: LayoutView = vf.layoutView {
        val ratingBarPositioner = _internalGetOrPutPositioner(ratingBar)
        try {
            // Uses the smaller of the image's natural width and half the container. An intrinsic
            // width of 700 in a 1080 container therefore gives 540.
            ratingBarPositioner.width = minOf(ratingBarPositioner.intrinsicWidth!!, xmax!! / 2f)
        } catch (e: Throwable) {
            assertionFailed(e)
        }
        _internalFinishAt(ratingBarPositioner)
        val ratingsPositioner = _internalGetOrPutPositioner(ratingsText)
        try {
            ratingsPositioner.hmargin = ClearTheme.stdHMargin
        } catch (e: Throwable) {
            assertionFailed(e)
        }
        _internalFinishAt(ratingsPositioner)
        val testimonialsPositioner = _internalGetOrPutPositioner(testimonials)
        try {
            testimonialsPositioner.width = xmax!!
            // The pager height is the tallest card's height, not a value measured for this slot.
            testimonialsPositioner.height = cardHeight
        } catch (e: Throwable) {
            assertionFailed(e)
        }
        _internalFinishAt(testimonialsPositioner)
        // The leftover height is ymax minus the cursor after the three placements. For example, a
        // ymax of 1500 and a cursor of 1200 pass 300, weighted 0 for the rating bar, 1 for the
        // text and 0.2 for the pager.
        distributeExtraWhitespace(ymax!! - ycursor, 1f,
            ratingBar to 0f,
            ratingsText to 1f,
            testimonials to 0.2f)
    }
    /**
     * Fills the "percentage" placeholder of the localized title with the yearly rebate text.
     */
    override val titleText = getLocalized(R.string.paywallWelcomeAnnuallyOfferTitle).put("percentage", rebateFromReferenceYearlyText)
    /**
     * Requires the selected option to have an intro price. Otherwise the !! throws while the
     * paywall is being constructed.
     */
    override val subscriptionText = getLocalized(R.string.paywallWelcomeAnnuallyOfferInfoCost).put("reducedPrice" to selected.introPrice!!.formatted(), "price" to selected.fullPrice.formatted())
    private val ratingBar: DrawingView = vf.image { images.ratingBar }
    private val ratingsText: Label =
        vf.label().multiline(true)(ThemeFonts::regular12Secondary)(
            getLocalized(R.string.paywallWelcomeAnnuallyOfferInfoRatings))

    /**
     * Indexes 1 to 6 each give an author label, a quote image tinted with the green palette
     * colour, and a left-aligned multiline testimonial. The testimonial's spacing is 5 dp scaled
     * by both pixelsPerDP and fontZoomFactor.
     */
    private val testimonialCards: List<DrawnCardView> = (1..6).map { index ->
        val user = vf.label().text { Text(strings.getTestimonialAuthor(index), fonts.bold16) }
        val openingQuote = vf.image { images.testimonialQuote.tinted(KwitPalette.kwitGreen.color) }
        val testimonialLabel = vf.label()(HGravity.LEFT)(VGravity.VCENTER).multiline(true)
            .text { Text(strings.getTestimonial(index), fonts.bold12Secondary.spacing(5 * PX.pixelsPerDP * PX.fontZoomFactor)) }
        vf.cardView {
            val userPositioner = _internalGetOrPutPositioner(user)
            try {
                userPositioner.left = 0f
            } catch (e: Throwable) {
                assertionFailed(e)
            }
            _internalFinishAt(userPositioner)
            val quotePositioner = _internalGetOrPutPositioner(openingQuote)
            try {
                quotePositioner.top += ClearTheme.smallMargin
                quotePositioner.left = 0f
            } catch (e: Throwable) {
                assertionFailed(e)
            }
            _internalFinishAt(quotePositioner)
            val testimonialPositioner = _internalGetOrPutPositioner(testimonialLabel)
            try {
                testimonialPositioner.left = 0f
                testimonialPositioner.right = xmax!!
                testimonialPositioner.top = ycursor
                // When the card has no height bound (ymax is null), the bottom falls back to the
                // label's intrinsic height. This lets the card report a natural height when it is
                // measured against only the display width.
                testimonialPositioner.bottom = ymax ?: (testimonialPositioner.top + testimonialPositioner.intrinsicHeight!!)
            } catch (e: Throwable) {
                assertionFailed(e)
            }
            _internalFinishAt(testimonialPositioner)
        }
    }

    // All cards share the height of the tallest one
    private val cardHeight: Float = testimonialCards.maxOf { it.intrinsicHeight(display.width)!! }

    /**
     * Wraps each card in its own page sized to the full width and the shared cardHeight, with the
     * pager set to wrap around. lazyOf wraps a value that already exists, so every page view is
     * created here rather than when it is first shown.
     */
    private val testimonials: Pager = vf.pager(testimonialCards.map { card ->
        lazyOf(vf.layoutView {
            val cardPositioner = _internalGetOrPutPositioner(card)
            try {
                cardPositioner.width = xmax!!
                cardPositioner.top = 0f
                cardPositioner.height = cardHeight
            } catch (e: Throwable) {
                assertionFailed(e)
            }
            _internalFinishAt(cardPositioner)
        })
    }, circular = true)
}
