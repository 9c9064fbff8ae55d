/*
 * Builds a limited-time-offer paywall: a back button, a countdown, a title, main content supplied
 * by a subclass, a price area, a subscribe button and an info note, all stacked by the root
 * layout. Subclasses provide the main view, the discounted subscription and its price text.
 * Callers must run show first. It stores the source and purchase callback, starts the countdown
 * and schedules expiry jobs, then loads pricing in the background while a loader is shown. A
 * successful purchase calls finish, which runs the stored callback or else navigates back.
 */
package fr.evralix.app.ui.paywall

import fr.evralix.app.ui.KwitUiDeps
import fr.evralix.app.ui.KwitUiShortcuts
import fr.evralix.app.ui.themes.KwitPalette
import fr.evralix.app.ui.themes.Theme
import fr.evralix.applib.KView
import fr.evralix.applib.NavHelper
import fr.evralix.applib.Text
import fr.evralix.applib.Transitions
import fr.evralix.applib.services.Subscription
import fr.evralix.model.LimitedTimeOffer
import fr.evralix.model.PaywallSource
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.dp
import fr.evralix.stdlib.extensions.ClearedOnRead
import fr.evralix.stdlib.debug
import fr.evralix.stdlib.logger
import fr.evralix.stdlib.ui.HGravity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

abstract class BaseLTOPaywall(deps: KwitUiDeps, val lto: LimitedTimeOffer) : KwitUiShortcuts(deps) {

    /**
     * The lambda reads nav only when clicked, so nav being declared further down is harmless.
     */
    private val backButton = vf.backButton {
        nav.goBack()
    }
    private val remaining = vf.label {
        // When the model has no expiration, the countdown falls back to 0 seconds.
        Text(s.paywallTimeLeft(stopwatchText(model.secondsUntilLimitedOfferExpiration ?: 0)), fonts.medium16(KwitPalette.yellow))
    }
    private val title = vf.label(multiline = true) { Text(lto.paywallTitle, fonts.bold20) }
    protected abstract val main: KView
    val offer = vf.sceneView()
    val pricing = vf.label(HGravity.HCENTER, shrinkToFit = true).withDefautFont { fonts.bold14 }
    protected abstract suspend fun getPricingLabel(d: Subscription): String

    protected abstract suspend fun getDiscountedOffering(): Subscription
    protected var discountedSub: Subscription? = null
    /**
     * show sets this; a subscribe click before show would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var source: PaywallSource
    private val subscribeButton = vf.button({ t.buttons.kwit }, { s.buttonSubscribe }) {
        // Does nothing while discountedSub is still null (pricing not loaded or failed) or when
        // purchase returns false.
        if (discountedSub?.purchase(source) == true) finish()
    }
    private val info = vf.label(multiline = true) { Text(s.paywallInAppsInfo, fonts.medium12Secondary) }
    /**
     * Order matters: each positioner reads bounds of views finished before it. Info is pinned to
     * the bottom, subscribe sits above info, and the 20dp offer area sits above subscribe. Main
     * comes last because it spans from the title down to the offer.
     */
    private val root = vf.layoutView {
        val backButtonPos = _internalGetOrPutPositioner(backButton)
        backButtonPos.top = 0f
        backButtonPos.left = 0f
        _internalFinishAt(backButtonPos)

        val remainingPos = _internalGetOrPutPositioner(remaining)
        remainingPos.centerY = backButton.centerY
        remainingPos.right = xmax!! - Theme.stdHMargin
        _internalFinishAt(remainingPos)

        val titlePos = _internalGetOrPutPositioner(title)
        titlePos.top = maxBottom + Theme.smallMargin
        titlePos.hmargin = Theme.stdHMargin
        _internalFinishAt(titlePos)

        val infoPos = _internalGetOrPutPositioner(info)
        infoPos.bottom = ymax!! - Theme.smallMargin
        infoPos.hmargin = Theme.stdHMargin
        _internalFinishAt(infoPos)

        val subscribeButtonPos = _internalGetOrPutPositioner(subscribeButton)
        subscribeButtonPos.bottom = info.top - Theme.tinyMargin
        _internalFinishAt(subscribeButtonPos)

        val offerPos = _internalGetOrPutPositioner(offer)
        offerPos.bottom = subscribeButton.top - Theme.smallMargin
        offerPos.height = 20.dp
        offerPos.hmargin = Theme.stdHMargin
        _internalFinishAt(offerPos)

        // main content fills the space between the title and the offer
        val mainPos = _internalGetOrPutPositioner(main)
        mainPos.top = title.bottom + Theme.smallMargin
        mainPos.bottom = offer.top - Theme.smallMargin
        mainPos.width = xmax!!
        _internalFinishAt(mainPos)
    }.withThemeBackground()
    protected val nav = NavHelper(root, Transitions.coverVertical)

    suspend fun show(source: PaywallSource, onPurchaseOK: (suspend () -> Unit)?) {
        this.source = source
        this.onPurchaseOK = onPurchaseOK
        analytics.logPaywallLTOOpened(lto, source)
        // A null start date marks the first opening. The warning job is set lto.endWarning before
        // expiration, and the expiry job at expiration itself.
        if (model.limitedTimeOfferStartDate(lto) == null) { // schedule follow-ups - tip: written in a way that not repeated when coming back
            val now = Instant.now().also { model.ensureLimitedTimeOfferCountdownStarted(lto, it) }
            val expiration = now + lto.duration
            app.cron.scheduleAt(expiration - lto.endWarning, LTOFlowJob.LTOExpirationWarningJob(lto), false)
            app.cron.scheduleAt(expiration, LTOFlowJob.LTOExpirationJob(lto), true)
        }
        // The loader stays up until pricing loads; if loading throws, it remains and subscribing
        // stays inert.
        offer.navigate(vf.loader(), null)
        screen.launch(Dispatchers.Main) {
            try {
                val sub = getDiscountedOffering()
                discountedSub = sub
                pricing.label = getPricingLabel(sub)
                offer.navigate(pricing, Transitions.fadeOutIn)
            } catch (e: Exception) {
                logger.debug("launchUISafely failed", e)
            }
        }
        // Runs without waiting for the pricing coroutine, so the screen appears with the loader.
        nav.show(screen.root)
    }
    private var onPurchaseOK by ClearedOnRead<(suspend () -> Unit)>()

    protected suspend fun finish() {
        // invoke yields Unit, which is non-null, so goBack runs only when no callback is stored.
        onPurchaseOK?.invoke() ?: nav.goBack()
    }
}
