/*
 * Lays out a full-screen feedback page: a scrollable column of icon, tinted header and content
 * text, with a finish button at the bottom and, when a label is given, a secondary button below
 * it. Every view is built lazily; the first read of realView runs layoutMain, and layoutMain
 * positions the scroller, whose content is filled by layoutScroller. showAndAwait shows the screen
 * with a horizontal cover transition and suspends until the finish button completes the shared
 * finisher. Subclasses pass in the texts and may override onLabelButtonClicked.
 */
package fr.evralix.app.ui.screens.bpco

import fr.evralix.app.ui.KwitProxyKView
import fr.evralix.app.ui.KwitUiDeps
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.app.ui.themes.ThemeFonts
import fr.evralix.applib.LayoutFiller
import fr.evralix.applib.NavHelper
import fr.evralix.applib.Text
import fr.evralix.applib.Transitions
import fr.evralix.applib.drawing.Drawing
import fr.evralix.applib.drawing.withHeight
import fr.evralix.applib.views.Button
import fr.evralix.applib.views.DrawingView
import fr.evralix.applib.views.Label
import fr.evralix.applib.views.LayoutView
import fr.evralix.applib.views.Scrollable
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.datatypes.Color
import fr.evralix.stdlib.extensions.Finisher
import fr.evralix.stdlib.extensions.finish

open class BpcoBaseScreen(
    deps: KwitUiDeps,
    open val icon: Drawing,
    open val headerText: String,
    open val headerTint: Color?,
    open val contentText: String,
    open val buttonText: String,
    private val labelButton: String? = null
): KwitProxyKView(deps) {
    /**
     * Lazy, so layout runs on first use rather than during construction.
     */
    override val realView: LayoutView by lazy {
        rootLayoutView { layoutMain(this) }
    }
    protected open val image: DrawingView by lazy {
        vf.image {
            // The icon height is a fifth of the display height; for example, 400 on a display 2000
            // tall.
            icon.withHeight(display.height * 0.2f)
        }
    }
    protected open val header: Label by lazy {
        vf.label().multiline(true)(headerText).font { fonts.subheader.tinted(headerTint) }
    }
    protected open val content: Label by lazy {
        vf.label().multiline(true)(contentText)(ThemeFonts::regular14Secondary)
    }
    protected open val finishButton: Button by lazy {
        // Completing the finisher resumes the caller suspended in showAndAwait.
        vf.roundedButton(buttonText, callback = { finisher.finish() })
    }
    // Secondary button, only present when a label was given
    protected open val button2: Button? by lazy {
        labelButton?.let {
            val button = vf.button().applyClearStyle()
            button.text %= Text(labelButton, fonts.bold16(c.primary))
            // Clicks go to the overridable hook, which does nothing unless a subclass overrides
            // it.
            button.onClick {
                onLabelButtonClicked()
            }
        }
    }
    protected open val scroller: Scrollable by lazy {
        vf.scrollable {
            layoutScroller(this)
        }
    }
    protected open fun onLabelButtonClicked() {}

    /**
     * Shared by finishButton and showAndAwait, and completed only by the finish button's callback
     * here.
     */
    protected open val finisher = Finisher<Unit>()
    open val nav = NavHelper(this, Transitions.coverHorizontal)
    suspend fun showAndAwait() {
        nav.show(display.root)
        finisher.awaitFinish()
    }

    protected open fun layoutScroller(filler: LayoutFiller) {
        val imagePositioner = filler._internalGetOrPutPositioner(image)
        try {
            imagePositioner.top = ClearTheme.largeMargin
            // The image size is half the filler's horizontal bound; if xmax is null, the throw is
            // caught and passed to assertionFailed.
            imagePositioner.size = filler.xmax!! * 0.5f
        } catch (e: Throwable) {
            assertionFailed(e)
        }
        filler._internalFinishAt(imagePositioner)
        val headerPositioner = filler._internalGetOrPutPositioner(header)
        try {
            // Uses += so the default margin is added to the top the positioner already has.
            headerPositioner.top += ClearTheme.defaultMargin
            headerPositioner.hmargin = ClearTheme.stdHMargin
        } catch (e: Throwable) {
            assertionFailed(e)
        }
        filler._internalFinishAt(headerPositioner)
        val contentPositioner = filler._internalGetOrPutPositioner(content)
        try {
            contentPositioner.top += ClearTheme.defaultMargin
            contentPositioner.hmargin = ClearTheme.stdHMargin
        } catch (e: Throwable) {
            assertionFailed(e)
        }
        filler._internalFinishAt(contentPositioner)

        // Pads the scroll extent by one button-height gap, or by two when button2 exists, so the
        // last text can scroll clear of the buttons laid over the scroller.
        filler.maxBottom += ClearTheme.bottomPaddingToBeAboveButton
        if (button2 != null) filler.maxBottom += ClearTheme.bottomPaddingToBeAboveButton
    }

    protected open fun layoutMain(filler: LayoutFiller) {
        val scrollerPositioner = filler._internalGetOrPutPositioner(scroller)
        try {
            // The scroller covers the whole screen; the buttons are positioned after it.
            scrollerPositioner.fillParent()
        } catch (e: Throwable) {
            assertionFailed(e)
        }
        filler._internalFinishAt(scrollerPositioner)

        // A local copy lets the null check smart-cast the open lazy property.
        val button2 = button2
        if (button2 == null) {
            val finishPositioner = filler._internalGetOrPutPositioner(finishButton)
            try {
                // With only one button, the finish button sits paddingBelowMainButton above the
                // bottom edge.
                finishPositioner.bottom = filler.ymax!! - ClearTheme.paddingBelowMainButton
            } catch (e: Throwable) {
                assertionFailed(e)
            }
            filler._internalFinishAt(finishPositioner)
        } else {
            // button2 must be placed first because the finish button's position reads
            // button2.top.
            val button2Positioner = filler._internalGetOrPutPositioner(button2)
            try {
                button2Positioner.bottom = filler.ymax!! - ClearTheme.defaultMargin
            } catch (e: Throwable) {
                assertionFailed(e)
            }
            filler._internalFinishAt(button2Positioner)
            val finishPositioner = filler._internalGetOrPutPositioner(finishButton)
            try {
                // Adds back the finish button's bottom shadow padding, so the button face keeps
                // defaultMargin above button2; for example, top 900, margin 16 and shadow 4 give a
                // bottom of 888.
                finishPositioner.bottom = with(filler) { button2.top } - ClearTheme.defaultMargin + (finishButton.shadow()?.padding?.bottom ?: 0f)
            } catch (e: Throwable) {
                assertionFailed(e)
            }
            filler._internalFinishAt(finishPositioner)
        }
    }
}
