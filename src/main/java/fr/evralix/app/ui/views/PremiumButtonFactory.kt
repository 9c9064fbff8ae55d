/*
 * Chooses the view that advertises premium on one screen and wires its click to analytics and the
 * paywall. get() returns a logo icon for GSMC users, or one of two lazily built buttons when
 * premium should be offered, and null otherwise. Each view is built once and then reused on later
 * calls. Both buttons share onButtonClick, which logs an event keyed by the source given at
 * construction and then opens that source's paywall.
 */
package fr.evralix.app.ui.views

import fr.evralix.android.enums.PersonalGoalsAction
import fr.evralix.app.KwitAppAnalytics
import fr.evralix.app.ui.KwitBaseSessionShortcuts
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.showPremiumToast
import fr.evralix.applib.KView
import fr.evralix.applib.drawing.Drawing
import fr.evralix.applib.drawing.withSize
import fr.evralix.model.PaywallSource
import fr.evralix.model.ui.KwitPalette
import fr.evralix.stdlib.Size2D
import fr.evralix.stdlib.datatypes.Color
import fr.evralix.stdlib.datatypes.Fill
import fr.evralix.stdlib.dp
import fr.evralix.stdlib.obs.Obs
import fr.evralix.stdlib.obs.observe

class PremiumButtonFactory(session: UiUserSession, private val source: PaywallSource) : KwitBaseSessionShortcuts(session) {
	private val premiumButtonVerticalPadding = 6.dp
	
	/**
	 * True only when a presentable offer has an active range and the stored banner-closed flag for
	 * that offer is exactly true. A null flag counts as false.
	 */
	val showTimedOffer by observe {
		model.currentPresentablePremiumOfferStatus?.also { status ->
			if (status.activeRange != null && app.localState.premiumOfferBannerWasClosed(status.offer).get() == true) return@observe true
		}
		false
	}
	/**
	 * Sizes the crown to the timed offer button's height minus both vertical paddings, so reading
	 * this value builds that button. A 40dp button gives a 28dp crown.
	 */
	val premiumButtonImage: Obs<Drawing> = observe { images.untintedPremiumCrown.tinted(Color.white).withSize(Size2D(timedOfferButton.intrinsicHeight!! - 2 * premiumButtonVerticalPadding)) }
	/**
	 * Sources without a case log nothing but still open the paywall. Users who are not offered
	 * premium get a toast instead.
	 */
	val onButtonClick: suspend () -> Unit = {
		if (model.shouldBeOfferedPremium) {
			when (source) {
				PaywallSource.explore -> KwitAppAnalytics.instance.logExploreAction("premiumButton")
				PaywallSource.diary -> KwitAppAnalytics.instance.logDiaryAction("premiumButton")
				PaywallSource.dashboard -> KwitAppAnalytics.instance.logDashboardAction("premiumButton")
				PaywallSource.stats -> KwitAppAnalytics.instance.logStatsAction("premiumButton")
				PaywallSource.personalGoals -> KwitAppAnalytics.instance.logPersonalGoalsAction(PersonalGoalsAction.premiumButton)
				else -> {}
			}
			showPaywall()
		} else showPremiumToast()
	}
	suspend fun showPaywall() {
		showCurrentPaywall(source)
	}
	private val gsmcIcon by lazy { vf.image(images.gsmcLogoNoText.withSize(40.dp)) }
	private val timedOfferButton by lazy {
		vf.button().apply {
			font %= fonts.bold16(KwitPalette.dark)
			label.bind { stopwatchText(model.secondsUntilOfferExpiration) }
			cornerRadius %= 50.dp
			enabledBackground %= KwitPalette.yellow.color
			horizontalPadding %= 30.5f.dp
			verticalPadding %= 11.5f.dp
			viewName = "TimedOfferButton"
			onClick(onButtonClick)
		}
	}
	private val premiumButton by lazy {
		vf.button().apply {
			icon.bind(premiumButtonImage)
			font %= fonts.bold16(Color.white)
			enabledBackground.bind { c.premiumCrownTint as Fill }
			cornerRadius %= 50.dp
			horizontalPadding %= 45.dp
			verticalPadding %= premiumButtonVerticalPadding
			viewName = "PremiumButton"
			onClick(onButtonClick)
		}
	}
	fun get(): KView? = when {
		model.isGsmc -> gsmcIcon
		model.shouldBeOfferedPremium -> if (showTimedOffer) timedOfferButton else premiumButton
		else -> null
	}
}
