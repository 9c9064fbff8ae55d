/*
 * Builds the black-friday promotional paywall on top of PromoPaywall, passing the black-friday
 * type and offer key and drawing white text over a black background. Its private views hold a
 * background image, a spaced two-colour heading, a drawn discount box showing the yearly rebate, a
 * title, a promise text, bullet points and a price label for the selected offer. realView stacks
 * these with the subscribe, transparency, restore and close controls, then shares the leftover
 * height among them by weight.
 */
package fr.evralix.app.ui.paywall

import fr.evralix.android.KwitSpannedStringListener
import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.android.extensions.put
import fr.evralix.app.i18n.emphasized
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.applib.LineStyle
import fr.evralix.applib.Text
import fr.evralix.applib.views.BulletList
import fr.evralix.applib.views.DrawingView
import fr.evralix.applib.views.Label
import fr.evralix.applib.views.LayoutView
import fr.evralix.model.PaywallSource
import fr.evralix.model.PaywallType
import fr.evralix.model.PeriodicOffer
import fr.evralix.model.ui.KwitPalette
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.datatypes.Color
import fr.evralix.stdlib.ui.HGravity
import fr.evralix.stdlib.ui.VGravity

class BlackFridayPaywall(session: UiUserSession, notifSource: PaywallSource): PromoPaywall(session, notifSource, PaywallType.blackFriday, PeriodicOffer.blackFriday.offerKey) {
    override val textColor: Color = KwitPalette.white.color
    override val closeButtonColor get() = KwitPalette.white.color

    /**
     * Left empty, so nothing is prepared before this paywall is shown.
     */
    override suspend fun setupBeforeShowing() {}

    override val realView: LayoutView = rootLayoutView {
        img {
            // The image spans the full layout width, so xmax must already be set when this block
            // runs, or the !! throws.
            width = xmax!!
        }
        blackFridayLabel {
            // The heading starts 40% of the way down the image, so it overlaps the picture. For
            // example, an image bottom of 500 px puts the heading top at 200 px.
            top = img.bottom * 0.4f
        }
        discountBox {
            // Moved 10 dp below its default position and kept as wide as the heading above it.
            top += 10 * PX.pixelsPerDP
            width = blackFridayLabel.width
            height = 50 * PX.pixelsPerDP
        }
        title {}
        promise {
            hmargin = ClearTheme.stdHMargin
        }
        bulletPoints {
            hmargin = ClearTheme.stdHMargin
        }
        offerLabel {
            height = 40 * PX.pixelsPerDP
            hmargin = ClearTheme.stdHMargin
        }
        subscribeButton {}
        transparencyLabel {}
        restorePurchaseButton {}
        closeButton {}
        // Spread the leftover vertical space according to these weights
        distributeExtraWhitespace(
            remainingY, 2f,
            title to 4f, promise to 5f, bulletPoints to 5f,
            offerLabel to 3f, subscribeButton to 3f, transparencyLabel to 1f,
            restorePurchaseButton to 1f, closeButton to 1f
        )
    }.also { it.backgroundColor = Color.black }

    override val subscribeButtonText = getLocalized(R.string.blackFridayGetPremium)

    private val img: DrawingView = vf.image { images.blackFridayBackground }

    private val blackFridayLabel: Label = vf.label()(Text(listOf(
        "B L A C K" to fonts.black16(KwitPalette.orange.color),
        "   F R I D A Y" to fonts.black16(Color.white)
    )))

    /**
     * Appends a percent sign to the rebate text, so a rebate text of 50 gives -50%.
     */
    private val discountText = "-$rebateFromReferenceYearlyText%"
    private val discountBox: DrawingView = vf.drawnImage("BFDiscount") {
        // The discount text is centred in the box bounds, and then a 3 dp orange stroked rectangle
        // is drawn over the same bounds as a frame.
        drawText(
            bounds, Text(discountText, fonts.bold40(KwitPalette.orange.color)),
            HGravity.HCENTER, VGravity.VCENTER, false, false
        )
        drawRect(bounds, stroke = LineStyle(3 * PX.pixelsPerDP, KwitPalette.orange.color, 5 * PX.pixelsPerDP, 3 * PX.pixelsPerDP, false))
    }

    private val title: Label = vf.label()("KWIT PREMIUM")(fonts.bold30White)

    private val promise: Label = vf.label().multiline(true)(getLocalized(R.string.blackFridayPromise))(fonts.regular16(Color.white))

    private val offerLabel: Label = vf.label().multiline(true)(fonts.regular14(Color.white))
        .markdownListener(KwitSpannedStringListener(boldFont = fonts.regular14(Color.white).bold()(30f)))
        .label {
            // Fills the reducedPrice placeholder with the emphasized intro price and the price
            // placeholder with the full price. The selected offer must have an intro price, or the
            // !! throws.
            getLocalized(R.string.blackFridayOfferItemDesc)
                .put("reducedPrice", selected.introPrice!!.formatted().emphasized)
                .put("price", selected.fullPrice.formatted())
        }

    private val bulletPoints: BulletList = createBulletPoints()
}
