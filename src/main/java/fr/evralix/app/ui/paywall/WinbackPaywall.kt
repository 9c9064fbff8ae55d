/*
 * Forms the base for winback paywalls, handing the offer key to PromoPaywall and relabelling the
 * close button as "later". It builds two labels from the selected plan and the offer, a headline
 * with the intro price and period and a smaller line with the frequency and full price, which
 * subclasses position. Before the paywall is shown it starts the offer's countdown from the
 * current instant.
 */
package fr.evralix.app.ui.paywall

import fr.evralix.android.KwitSpannedStringListener
import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.android.extensions.put
import fr.evralix.app.i18n.strings
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.themes.ThemeFonts
import fr.evralix.applib.KView
import fr.evralix.model.PaywallSource
import fr.evralix.model.PaywallType
import fr.evralix.model.WinbackOffer
import fr.evralix.model.ui.KwitPalette
import fr.evralix.stdlib.Instant

abstract class WinbackPaywall(session: UiUserSession, source: PaywallSource, val offer: WinbackOffer, type: PaywallType): PromoPaywall(session, source, type, offer.offerKey) {
	override val closeText: String get() = getLocalized(R.string.buttonLater)
	protected val economyLabel: KView = vf.label().multiline(true).font(ThemeFonts::bold30)
		.markdownListener(KwitSpannedStringListener(boldFont = fonts.bold30(KwitPalette.yellow.color)))
		.label {
			// The selected plan must carry an intro price, because !! fails otherwise. The
			// lowestCost and period placeholders are filled in the localized string.
			getLocalized(R.string.paywallWinbackTitle).put("lowestCost" to selected.introPrice!!.formatted(), "period" to strings.getPeriod(offer))
		}

	protected val realPriceLabel: KView = vf.label().font(ThemeFonts::regular12).label {
		// Fills the frequency and highestCost placeholders, using the full price that applies
		// after the intro period.
		getLocalized(R.string.paywallWinbackPeriodInfo).put("frequency" to strings.getFrequency(offer), "highestCost" to selected.fullPrice.formatted())
	}

	override suspend fun setupBeforeShowing() {
		// Starts the countdown from the moment of showing, so each call to this method restarts it
		// from now.
		editor.startWinbackOfferCountdown(Instant.now())
	}
}
