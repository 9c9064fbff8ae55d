/*
 * Builds the dashboard banner that advertises the premium offer currently presented to the user.
 * Its observed values all derive from the model's current presentable premium offer status:
 * `mustDisplay` says whether the banner should be shown, and the offer and its active range pick
 * the colours and the text. The layout puts the crown icon on the left, an optional close cross on
 * the right and the text between them. Tapping the banner opens the paywall with the dashboard
 * source, while the cross stores a per-offer closed flag that turns `mustDisplay` false.
 */
package fr.evralix.app.ui.screens.main.dashboard

import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.android.extensions.put
import fr.evralix.app.i18n.banner
import fr.evralix.app.ui.KwitSessionProxyKView
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.applib.Text
import fr.evralix.applib.drawing.Drawing
import fr.evralix.applib.onClick
import fr.evralix.applib.views.Label
import fr.evralix.model.PaywallSource
import fr.evralix.model.PeriodicOffer
import fr.evralix.model.ui.KwitPalette
import fr.evralix.stdlib.LoggingLevel
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.datatypes.Color
import fr.evralix.stdlib.obs.observe
import fr.evralix.stdlib.ui.HGravity

class DashboardBanner(session: UiUserSession): KwitSessionProxyKView(session) {
    /**
     * The closed flag is read per offer, so closing one offer's banner does not hide a later
     * offer's. A flag that was never set (null) counts as not closed, and a missing offer gives
     * false.
     */
    val mustDisplay by observe { model.shouldBeOfferedPremium && offer?.let { app.localState.premiumOfferBannerWasClosed(it).get() != true } ?: false }

	private val activeRange by observe { model.currentPresentablePremiumOfferStatus?.activeRange }
	private val offer by observe { model.currentPresentablePremiumOfferStatus?.offer }
	/**
	 * The Black Friday offer draws orange on a black fill, and every other offer draws dark on the
	 * yellow horizontal gradient.
	 */
	private val bannerTint by observe { if (offer == PeriodicOffer.blackFriday) KwitPalette.orange.color else KwitPalette.dark }
	private val backgroundFill by observe { if (offer == PeriodicOffer.blackFriday) Color.black else KwitPalette.yellow.horizontal }
	private val icon = vf.image { images.untintedPremiumCrown.tinted(bannerTint) }
	/**
	 * While the offer has an active range, the text is a countdown built from
	 * `secondsUntilOfferExpiration`. Otherwise it is the offer's banner wording with the user's
	 * display name, and it is empty when there is no offer.
	 */
	@JvmField val text: Label = vf.label(true)(HGravity.LEFT).text { Text(offer?.let { if (activeRange != null) getLocalized(R.string.paywallBannerTimeLeft).put("timeLeft", stopwatchText(model.secondsUntilOfferExpiration)) else banner(it, model.displayName) }.orEmpty(), fonts.regular14(bannerTint)) }
	private val close = vf.image { images.cross }.onClick {
		model.currentPresentablePremiumOfferStatus?.let {
			if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, "[#BANNER] Closed banner with cross", null)
			// `%= true` records the closure for this offer only.
			localState.premiumOfferBannerWasClosed(it.offer) %= true
		}
	}

	override val realView by lazy { vf.layoutView("DashboardBanner") {
		val iconPositioner = _internalGetOrPutPositioner(icon)
		// A positioning failure is reported through `assertionFailed`, and the positioner is still
		// finished afterwards.
		try {
			iconPositioner.left = ClearTheme.stdHMargin
			iconPositioner.centerY()
		} catch (e: Throwable) {
			assertionFailed(e)
		}
		_internalFinishAt(iconPositioner)
		// Right edge available for the text, moved left when the close cross is shown
		var delimiter: Float = xmax!! - ClearTheme.stdHMargin
        // The cross is laid out only under the same active-range condition that selects the
        // countdown text, and only for offers that allow closing.
        if (activeRange != null && offer?.canBannerBeClosed == true) {
            val closePositioner = _internalGetOrPutPositioner(close)
            try {
                closePositioner.right = delimiter
                closePositioner.centerY = icon.centerY
            } catch (e: Throwable) {
                assertionFailed(e)
            }
            _internalFinishAt(closePositioner)
            // The text's right edge stops one 8-unit padding short of the cross, so the two never
            // overlap.
            delimiter = close.left - ClearTheme.padding8
        }
		val textPositioner = _internalGetOrPutPositioner(text)
		try {
			// The icon is positioned first because the text and the cross both read its `right`
			// and `centerY`.
			textPositioner.left = icon.right + ClearTheme.defaultMargin
			textPositioner.right = delimiter
			textPositioner.centerY = icon.centerY
		} catch (e: Throwable) {
			assertionFailed(e)
		}
		_internalFinishAt(textPositioner)
	}.onClick { showCurrentPaywall(PaywallSource.dashboard) }.withBackground { Drawing.fill(backgroundFill) } }
}
