/*
 * Builds a short-term winback paywall whose root view is filled by one scrollable column. The
 * column stacks the remaining-time element, an animation, economy and real-price labels, three
 * feature bullets, the subscribe button, transparency text and the close button, in that order.
 * Before the screen shows, the animation is preloaded and the parent setup runs. The animation's
 * layers are then switched so that only the percentage layer for the selected option's rebate
 * stays enabled.
 */
package fr.evralix.app.ui.paywall

import fr.evralix.app.i18n.strings
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.applib.views.BulletList
import fr.evralix.applib.views.LayoutView
import fr.evralix.applib.views.Scrollable
import fr.evralix.model.PaywallSource
import fr.evralix.model.PaywallType
import fr.evralix.model.WinbackOffer
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.extensions.TitledPart

class WinbackShortTerm(session: UiUserSession, source: PaywallSource, offer: WinbackOffer): WinbackPaywall(session, source, offer, PaywallType.winbackShortTerm) {
    /**
     * The same animation object supplies the key for preloading and receives the layer toggles in
     * setupBeforeShowing.
     */
    private val panelAnimation = vf.lottie("winbackShortTerm.json")
    /**
     * Built on first access, with three items numbered 1 to 3. Each item pairs the title and
     * content strings for that index with the hollow bullet image.
     */
    private val bulletPoints: BulletList by lazy {
        BulletList(vf, { t.bulletStyle },
            (1..3).map { BulletList.Item(strings.getWinbackPaywallShortTermFeature(it, TitledPart.title), strings.getWinbackPaywallShortTermFeature(it, TitledPart.content), images.bulletHollow) })
    }

    /**
     * Elements are positioned in the order they appear here. Each "top +=" adds a dp gap converted
     * to pixels, so 32 dp at a pixelsPerDP of 3 adds 96 px.
     */
    private val content: Scrollable = vf.scrollable {
        val remainingPositioner = _internalGetOrPutPositioner(remaining)
        // If xmax is null, the !! throws and assertionFailed reports the error. The positioner is
        // still finished with whatever values were already set. Every block below follows this
        // same pattern.
        try {
            remainingPositioner.top = ClearTheme.smallMargin
            // Pins the right edge one standard horizontal margin in from the container's right
            // bound.
            remainingPositioner.right = xmax!! - ClearTheme.stdHMargin
        } catch (e: Throwable) {
            assertionFailed(e)
        }
        _internalFinishAt(remainingPositioner)
        val animationPositioner = _internalGetOrPutPositioner(panelAnimation)
        try {
            animationPositioner.top += 20 * PX.pixelsPerDP
            // Size is 15% of the display height, so a 2000 px display gives 300 px.
            animationPositioner.size = animationPositioner.display.height * 0.15f
        } catch (e: Throwable) {
            assertionFailed(e)
        }
        _internalFinishAt(animationPositioner)
        val economyPositioner = _internalGetOrPutPositioner(economyLabel)
        try {
            economyPositioner.top += 32 * PX.pixelsPerDP
            // Width is 60% of the container width, so an xmax of 1080 gives 648.
            economyPositioner.width = xmax!! * 0.6f
        } catch (e: Throwable) {
            assertionFailed(e)
        }
        _internalFinishAt(economyPositioner)
        val realPricePositioner = _internalGetOrPutPositioner(realPriceLabel)
        try {
            realPricePositioner.top += 10 * PX.pixelsPerDP
        } catch (e: Throwable) {
            assertionFailed(e)
        }
        _internalFinishAt(realPricePositioner)
        val bulletPositioner = _internalGetOrPutPositioner(bulletPoints)
        try {
            bulletPositioner.top += 32 * PX.pixelsPerDP
            bulletPositioner.hmargin = ClearTheme.stdHMargin
        } catch (e: Throwable) {
            assertionFailed(e)
        }
        _internalFinishAt(bulletPositioner)
        val subscribePositioner = _internalGetOrPutPositioner(subscribeButton)
        try {
            subscribePositioner.top += 32 * PX.pixelsPerDP
        } catch (e: Throwable) {
            assertionFailed(e)
        }
        _internalFinishAt(subscribePositioner)
        val transparencyPositioner = _internalGetOrPutPositioner(transparencyLabel)
        try {
            transparencyPositioner.top += 16 * PX.pixelsPerDP
            transparencyPositioner.hmargin = ClearTheme.stdHMargin
        } catch (e: Throwable) {
            assertionFailed(e)
        }
        _internalFinishAt(transparencyPositioner)
        val closePositioner = _internalGetOrPutPositioner(closeButton)
        try {
            closePositioner.top += 16 * PX.pixelsPerDP
        } catch (e: Throwable) {
            assertionFailed(e)
        }
        _internalFinishAt(closePositioner)
    }

    /**
     * The root holds only the scrollable content, stretched to fill it, on the theme background.
     */
    override val realView: LayoutView = rootLayoutView {
        val contentPositioner = _internalGetOrPutPositioner(content)
        try {
            contentPositioner.fillParent()
        } catch (e: Throwable) {
            assertionFailed(e)
        }
        _internalFinishAt(contentPositioner)
    }.withThemeBackground()

    override suspend fun setupBeforeShowing() {
        // Preloading is requested before the parent setup so the animation can load while that
        // setup runs.
        deps.services.lottie.preloadAsync(panelAnimation.key)
        super.setupBeforeShowing()
        // The rebate is computed for the currently selected option. Its string form becomes a
        // layer name below.
        val rebatePercent = model.getRebatePercentFromReference(selected.option)
        // Only the percentage layer matching the rebate stays visible
        panelAnimation.setEnabled(arrayOf("Layers_percentage", "*", "**"), false)
        // This call must come after the wildcard disable, because the reverse order would switch
        // the chosen layer back off. For example, a rebate printing as 40 re-enables
        // Layers_percentage, then 40, then everything beneath it.
        panelAnimation.setEnabled(arrayOf("Layers_percentage", rebatePercent.toString(), "**"), true)
    }
}
