/*
 * Places one premium-related view at the top right of a layout, above the rank area: a tabado
 * badge, a crown icon or a premium button. put tries them in that order and uses the first that
 * returns a view. Each view is built lazily on its first placement and then reused. Every placer
 * needs layoutFiller.xmax set, or it throws. The button shows a countdown while a closed
 * limited-time offer still has seconds left, and opens the paywall when clicked.
 */
package fr.evralix.app.ui.views

import fr.evralix.app.ui.GeneralImageId
import fr.evralix.app.ui.KwitUiDeps
import fr.evralix.app.ui.KwitUiShortcuts
import fr.evralix.app.ui.loci.MainLocus
import fr.evralix.app.ui.themes.KwitPalette
import fr.evralix.app.ui.themes.Theme
import fr.evralix.applib.KView
import fr.evralix.applib.LayoutFiller
import fr.evralix.applib.Text
import fr.evralix.applib.onClick
import fr.evralix.applib.views.Button
import fr.evralix.applib.views.DrawingView
import fr.evralix.model.PaywallSource
import fr.evralix.model.PaywallType
import fr.evralix.stdlib.dp
import fr.evralix.stdlib.obs.observing

class ExtraFeaturesPromotion(
    deps: KwitUiDeps,
    private val source: PaywallSource,
    private val type: PaywallType,
) : KwitUiShortcuts(deps) {
    /**
     * Null unless currentLTOIsClosed is exactly true; in that case the remaining seconds, or null
     * once they reach zero.
     */
    internal val secondsToDisplay: Int? by observing {
        if (model.uiState.currentLTOIsClosed != true) null
        else model.secondsUntilLimitedOfferExpiration?.takeIf { it > 0 }
    }
    private val premiumButton:Button by lazy {
        // Tinted yellow and showing the stopwatch text only while the countdown is positive;
        // sizingText always uses the plain premium label.
        vf.button(
            dis = { t.buttons.premium.tinted(if (secondsToDisplay?.takeIf { it > 0 } != null) KwitPalette.yellow.color else null) },
            title = { secondsToDisplay?.let { stopwatchText(it) } ?: s.buttonPremium },
            sizingText = { Text(s.buttonPremium, t.buttons.premium.font) })
         { showPaywall() }
    }
    private val premiumIcon:DrawingView by lazy {
        vf.image(
            id = GeneralImageId.untintedPremiumCrown,
            tint = { t.premiumCrownTint })
        .onClick { screen.toast(s.commonCongratulations+"\n\n"+s.purchaseSuccessFeedback,true) }
    }
    private val tabadoIcon:DrawingView by lazy {
        vf.image(
            id = GeneralImageId.untintedPremiumCrown)
    }
    suspend fun showPaywall() {
        // The app flow is started in the callback passed to openPaywall.
        openPaywall(type, source) { deps.appFlow.start() }
    }
    fun putIcon(layoutFiller: LayoutFiller): KView? {
        // The icon is placed whatever hasPremiumFeatures returns
        return if (deps.model.hasPremiumFeatures || true) {
            val positioner = layoutFiller._internalGetOrPutPositioner(premiumIcon)
            positioner.right = layoutFiller.xmax!! - Theme.stdHMargin * 2
            // A 40dp square whose top is 25dp above rankTop/2 has its center 5dp above that
            // midline.
            positioner.top = MainLocus.rankTop / 2 - 25.dp
            positioner.squareSize = 40.dp
            layoutFiller._internalFinishAt(positioner)
            premiumIcon
        } else null
    }
    fun putButton(layoutFiller: LayoutFiller): KView? {
        return if (deps.model.shouldBeOfferedPremium) {
            val positioner = layoutFiller._internalGetOrPutPositioner(premiumButton)
            positioner.right = layoutFiller.xmax!! - Theme.stdHMargin
            positioner.centerY = MainLocus.rankTop / 2
            layoutFiller._internalFinishAt(positioner)
            premiumButton
        } else null
    }
    private fun putTabado(layoutFiller: LayoutFiller): KView? {
        return if (model.isTabado()) {
            val positioner = layoutFiller._internalGetOrPutPositioner(tabadoIcon)
            positioner.right = layoutFiller.xmax!! - Theme.stdHMargin * 2
            // The badge is 40dp tall and 130dp wide, centered on rankTop/2 and inset two margins
            // from the right edge.
            positioner.centerY(40.dp, MainLocus.rankTop / 2)
            positioner.width = 130.dp
            layoutFiller._internalFinishAt(positioner)
            tabadoIcon
        } else null
    }
    /**
     * Throws if none of the three placers returns a view.
     */
    fun put(layoutFiller: LayoutFiller): KView = putTabado(layoutFiller) ?:putIcon(layoutFiller) ?: putButton(layoutFiller)!!
}
