/*
 * Shared screen for welcome offers: subclasses supply the title text, the price line and a main
 * view, and this class lays out the common parts. The time-left label sits at the top right, with
 * the title below it. The rest is stacked upward from the bottom: close button, info text,
 * subscribe button, price label. Main fills the gap between the title and the price label. Before
 * the screen is shown, the offer's countdown is started.
 */
package fr.evralix.app.ui.paywall

import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.app.ui.themes.ThemeFonts
import fr.evralix.applib.KView
import fr.evralix.applib.Text
import fr.evralix.applib.views.Label
import fr.evralix.applib.views.LayoutView
import fr.evralix.model.PaywallSource
import fr.evralix.model.WelcomeOffer
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.ui.HGravity

abstract class WelcomeOfferPaywall(
    session: UiUserSession, source: PaywallSource, val offer: WelcomeOffer,
) : PromoPaywall(session, source, offer.paywallType, offer.offerKey) {

    /**
     * The dismiss button is labelled "later" rather than "close".
     */
    override val closeText: String get() = getLocalized(R.string.buttonLater)

    protected abstract val titleText: String
    protected abstract val subscriptionText: String
    protected abstract val main: KView

    /**
     * The order of the positioners matters: each view that reads another view's top or bottom
     * comes after that view is finished. For example, info reads closeButton.top, and main reads
     * both title.bottom and subscriptionLabel.top, so main is placed last.
     */
    override val realView: LayoutView = rootLayoutView {
        val remainingPositioner = _internalGetOrPutPositioner(remaining)
        try {
            remainingPositioner.top = ClearTheme.smallMargin
            // This right-aligns the time left with the standard horizontal margin.
            remainingPositioner.right = xmax!! - ClearTheme.stdHMargin
        } catch (e: Throwable) {
            assertionFailed(e)
        }
        _internalFinishAt(remainingPositioner)

        val titlePositioner = _internalGetOrPutPositioner(title)
        try {
            // The title sits below the time-left label's band, at a large margin plus a small one
            // from the top.
            titlePositioner.top = ClearTheme.largeMargin + ClearTheme.smallMargin
            titlePositioner.hmargin = ClearTheme.stdHMargin
        } catch (e: Throwable) {
            assertionFailed(e)
        }
        _internalFinishAt(titlePositioner)

        val closeButtonPositioner = _internalGetOrPutPositioner(closeButton)
        try {
            closeButtonPositioner.bottom = ymax!! - ClearTheme.smallMargin
            closeButtonPositioner.hmargin = ClearTheme.stdHMargin
        } catch (e: Throwable) {
            assertionFailed(e)
        }
        _internalFinishAt(closeButtonPositioner)

        val infoPositioner = _internalGetOrPutPositioner(info)
        try {
            infoPositioner.bottom = closeButton.top - ClearTheme.defaultMargin
            infoPositioner.hmargin = ClearTheme.stdHMargin
        } catch (e: Throwable) {
            assertionFailed(e)
        }
        _internalFinishAt(infoPositioner)

        val subscribeButtonPositioner = _internalGetOrPutPositioner(subscribeButton)
        try {
            // Only the bottom edge is set, one tiny margin above the info text.
            subscribeButtonPositioner.bottom = info.top - ClearTheme.tinyMargin
        } catch (e: Throwable) {
            assertionFailed(e)
        }
        _internalFinishAt(subscribeButtonPositioner)

        val subscriptionLabelPositioner = _internalGetOrPutPositioner(subscriptionLabel)
        try {
            subscriptionLabelPositioner.bottom = subscribeButton.top - ClearTheme.smallMargin
            // The label has a fixed height of 20 dp converted to pixels. For example, with
            // pixelsPerDP of 3, the height is 60.
            subscriptionLabelPositioner.height = 20 * PX.pixelsPerDP
            subscriptionLabelPositioner.hmargin = ClearTheme.stdHMargin
        } catch (e: Throwable) {
            assertionFailed(e)
        }
        _internalFinishAt(subscriptionLabelPositioner)

        val mainPositioner = _internalGetOrPutPositioner(main)
        try {
            mainPositioner.top = title.bottom + ClearTheme.smallMargin
            mainPositioner.bottom = subscriptionLabel.top - ClearTheme.smallMargin
            // Main spans the full width, so its subclass content applies its own horizontal
            // margins.
            mainPositioner.width = xmax!!
        } catch (e: Throwable) {
            assertionFailed(e)
        }
        _internalFinishAt(mainPositioner)
    }

    private val title: Label by lazy {
        vf.label().multiline(true).text {
            Text(titleText, fonts.bold20)
        }
    }

    private val subscriptionLabel: Label by lazy {
        // Single-line, centered, bold 14 label holding the subclass's subscription text.
        vf.label(true).invoke(HGravity.HCENTER).invoke(ThemeFonts::bold14).invoke(subscriptionText)
    }

    private val info: Label by lazy {
        vf.label().multiline(true).text {
            // The general in-app purchase notice is followed by the transparency sentence. When
            // that sentence is empty, the text just ends with a newline.
            Text(
                getLocalized(R.string.paywallInAppsInfo) + "\n" + transparencyContentText,
                fonts.regular12Secondary.copy(lineSpacing = 4 * PX.pixelsPerDP * PX.fontZoomFactor)
            )
        }
    }

    override suspend fun setupBeforeShowing() {
        // This records the current instant as the start of this offer's welcome countdown through
        // editor.
        editor.startWelcomeOfferCountdown(offer, Instant.now())
    }
}
