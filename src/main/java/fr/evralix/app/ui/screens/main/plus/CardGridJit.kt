/*
 * Runs a step-by-step overlay tour that dims the screen, scrolls each step's card into view, draws
 * a snapshot of that card above the dim layer, and shows an info card with the step's text and
 * navigation buttons. show() installs the overlay, fades in the dim layer, opens step 0 and then
 * suspends until finish() completes the finisher. The observable index drives the text, the main
 * button's label and tint, and the back button's label. Every step change fades the info card out
 * with hideCard() before moveTo() lays out the next step.
 */
package fr.evralix.app.ui.screens.main.plus

import fr.evralix.android.R
import fr.evralix.android.extensions.localized
import fr.evralix.app.KwitAppAnalytics
import fr.evralix.app.i18n.bold
import fr.evralix.app.ui.KwitUiDeps
import fr.evralix.app.ui.KwitUiShortcuts
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.app.ui.themes.ThemeFonts
import fr.evralix.applib.KView
import fr.evralix.applib.LayoutFiller
import fr.evralix.applib.Transitions
import fr.evralix.applib.drawing.Drawing
import fr.evralix.applib.onBackPressed
import fr.evralix.applib.views.Scrollable
import fr.evralix.model.ui.KwitPalette
import fr.evralix.stdlib.Margin
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.Rect
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.datatypes.Color
import fr.evralix.stdlib.extensions.Finisher
import fr.evralix.stdlib.ms
import fr.evralix.stdlib.obs.Var
import fr.evralix.stdlib.obs.observe
import fr.evralix.stdlib.ui.HGravity
import kotlin.math.max

/**
 * Steps must be non-empty, because show() calls moveTo(0), which indexes steps[0] directly.
 */
class CardGridJit(
    override val deps: KwitUiDeps,
    private val scrolling: Scrollable,
    maySkip: Boolean,
    @JvmField val analyticsScreen: String,
    private val steps: List<Step>,
) : KwitUiShortcuts {

    /**
     * With addBackground, the card's snapshot is wrapped in a padded card view before it is placed
     * on the overlay.
     */
    class Step(
        @JvmField val card: KView,
        @JvmField val title: String,
        @JvmField val content: String,
        @JvmField val addBackground: Boolean = false,
        @JvmField val buttonTint: Color? = null,
    )

    /**
     * Starts at -1 so that no step is current before show(): getOrNull yields null, which gives
     * empty text and no tint.
     */
    private var index: Int by Var(-1)

    private val translucent = vf.image(Drawing.fill(KwitPalette.dark))

    private val infoCard = vf.cardView(style = { t.cardUnpadded }) { }.onBackPressed { onBack() }

    private val skipButton = if (maySkip) {
        vf.button()(R.string.buttonSkip.localized).applyBackStyle().onClick {
            // Reports the 1-based position of the step that was skipped, so index 2 logs 3.
            KwitAppAnalytics.instance.logJitOnboardingSkipped(analyticsScreen, index + 1)
            finish()
        }
    } else {
        null
    }

    private val backButton by lazy {
        val initialValue = vf.backButton { onBack() }
        // Hides the label on the first step, where onBack does nothing.
        initialValue.label.bind { if (index <= 0) null else R.string.buttonReturn.localized }
        initialValue
    }

    private val text = vf.label()(HGravity.LEFT).multiline(true)(ThemeFonts::regular14).label {
        val step = steps.getOrNull(index)
        step?.let { it.title.bold() + "\n\n" + it.content } ?: ""
    }

    private val button = vf.roundedButton(color = observe {
        steps.getOrNull(index)?.buttonTint
    })

    private val nextButton = button.onClick {
        // Input stays blocked during the whole transition, and the finally block restores it even
        // if an animation throws or is cancelled.
        display.blockUserInput()
        try {
            if (index == steps.lastIndex) {
                KwitAppAnalytics.instance.logJitOnboardingCompleted(analyticsScreen)
                finish()
            } else {
                hideCard()
                moveTo(index + 1)
            }
        } finally {
            display.restoreUserInput()
        }
    }
    private val overlay = vf.layoutView {
        place(translucent) { fillParent() }
    }

    private val transitionDuration = 500.ms

    init {
        // The label reads Done on the last step and Next on every other step.
        button.label.bind { (if (index == steps.lastIndex) R.string.buttonDone else R.string.buttonNext).localized }
    }

    private val finisher = Finisher<Unit>()

    suspend fun show() {
        // Both alphas are reset first, so the fade-in starts from fully transparent.
        translucent.alpha = 0f
        infoCard.alpha = 0f
        display.root.setOverlay(overlay)
        display.animate(translucent::alpha, transitionDuration, 0f, 0.8f).join()
        moveTo(0)
        finisher.awaitFinish()
    }

    private suspend fun hideCard() {
        // After the fade, the overlay is reduced to the dim layer alone, which removes the old
        // capture and the info card.
        display.animate(infoCard::alpha, transitionDuration, to = 0f).join()
        overlay.layout = {
            place(translucent) { fillParent() }
        }
    }

    private suspend fun moveTo(index: Int) {
        // Negative indices clamp to 0; indices past lastIndex throw at steps[index].
        val index = max(index, 0)
        this.index = index
        // Scroll view into position
        val step = steps[index]
        val card = step.card
        // The card must already be laid out, otherwise the !! throws.
        val bounds: Rect = card.currentBoundsInParent!!
        val scrollingBounds: Rect = scrolling.currentAbsoluteBounds
        val scrollingTop = scrollingBounds.top
        // Without a parent, a 2000dp parent height is assumed. With a parent 800px tall,
        // bounds.bottom at 700 and 1px per dp, the space below is 100, which is less than 120, so
        // the info card goes above.
        val projectedSpaceBelow = (card.parent?.currentHeight ?: (2000 * PX.pixelsPerDP)) - bounds.bottom
        val projectedSpaceBelowSufficient = (projectedSpaceBelow >= 120 * PX.pixelsPerDP)
        // The value is relative to the scroll view. With 2px per dp, scroll bounds 100..1500 and
        // enough space below, 200 is clamped in range and then becomes 100.
        val targetTop = (if (projectedSpaceBelowSufficient) {
            100 * PX.pixelsPerDP
        } else {
            // Keep the card 100dp above the bottom of the screen
            display.height - 100 * PX.pixelsPerDP - bounds.height
        }).coerceIn(scrollingTop, scrollingBounds.bottom) - scrollingTop
        // Never negative, so a card at bounds.top 600 scrolls by 500, while a card already above
        // the target does not scroll.
        val targetTranslation = max(0f, bounds.top - targetTop)
        scrolling.scrollTo(targetTranslation, Transitions.defaultDuration)?.join()
        // Capture card
        val absoluteRect = card.currentAbsoluteBounds.relativeTo(display.root.currentAbsoluteBounds)
        var capture: KView = card.takeSnapshot()
        var captureBounds = absoluteRect
        if (step.addBackground) {
            val snapshot = capture
            val background = vf.cardView(style = {
                t.card.copy(padding = Margin(horizontal = 5 * PX.pixelsPerDP, vertical = 8 * PX.pixelsPerDP))
            }) {
                place(snapshot) { }
            }
            capture = background
            // Offset by the background's content margin so the snapshot inside the padded card
            // lines up with the real card.
            captureBounds = captureBounds.minus(background.contentAbsoluteMargin)
        }

        infoCard.layout = {
            layoutInfoCard(index, projectedSpaceBelowSufficient, captureBounds)
        }
        overlay.layout = {
            place(translucent) { fillParent() }
            place(infoCard) { top = 0f; hmargin = ClearTheme.stdHMargin }
            place(capture) { this.bounds = captureBounds }
        }

        // Fades in only after both layouts are assigned, so the card appears in its final
        // position.
        display.animate(infoCard::alpha, transitionDuration, to = 1f).join()

    }

    /**
     * Lays out a gap the height of the capture, above the text when there is enough space below
     * and below the text otherwise; option1Top records where that gap starts.
     */
    private fun LayoutFiller.layoutInfoCard(index: Int, projectedSpaceBelowSufficient: Boolean, captureBounds: Rect) {
        if (index > 0) {
            place(backButton) { left = 0f; top = 0f }
        }
        if (index < steps.lastIndex) {
            skipButton?.let {
                // Requires a known width, since xmax!! throws when it is null.
                place(it) { right = this@layoutInfoCard.xmax!!; top = 0f }
            }
        }
        ycursor += ClearTheme.smallMargin
        var option1Top = ycursor
        if (projectedSpaceBelowSufficient) {
            ycursor += captureBounds.height + ClearTheme.smallMargin
        }
        place(text) { hmargin = ClearTheme.backButtonPadding }
        ycursor += ClearTheme.smallMargin
        if (!projectedSpaceBelowSufficient) {
            option1Top = ycursor
            ycursor += captureBounds.height + ClearTheme.smallMargin
        }
        place(nextButton) { }
        // Adds bottom padding under the button inside the info card.
        maxBottom += ClearTheme.smallMargin
        // Shift the card so that the gap left for the capture lines up with the captured view
        infoCard.translationY = (captureBounds.top - option1Top - infoCard.contentAbsoluteMargin.top).toFloat()
    }

    private suspend fun finish() {
        hideCard()
        // This scroll is not joined, so it runs alongside the fade-out.
        scrolling.scrollTo(0f, Transitions.defaultDuration)
        display.animate(translucent::alpha, transitionDuration, to = 0f).join()
        display.root.clearOverlay()
        // Completing the finisher last lets show() return only after the overlay is cleared.
        finisher.finishWith(Unit)
    }

    private suspend fun onBack() {
        // Does nothing on the first step and before show().
        if (index <= 0) return
        hideCard()
        moveTo(index - 1)
    }
}

/** Positions [view] in this layout, reporting failures of [block] as assertion failures. */
private inline fun LayoutFiller.place(view: KView, block: LayoutFiller.Positioner.() -> Unit) {
    val positioner = _internalGetOrPutPositioner(view)
    try {
        positioner.block()
    } catch (e: Throwable) {
        assertionFailed(e)
    }
    // Reached after a caught failure only if assertionFailed returns.
    _internalFinishAt(positioner)
}
