/*
 * A reusable presentation screen with an optional counter, a header image, header text, custom
 * content and a main button, where an optional "not now" view can sit below the button. Callers
 * fill in the public Var fields, and the layout and drawing lambdas read them with get(). The
 * scrollable column holds everything except the buttons, which the root layout pins to the bottom
 * edge. show() pushes the screen, while showModally() redirects the button and back actions into a
 * Finisher, so the call suspends until one of them fires.
 */
package fr.evralix.app.ui.screens.reusable

import fr.evralix.app.ui.KwitProxyKView
import fr.evralix.app.ui.KwitUiDeps
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.applib.KView
import fr.evralix.applib.NavHelper
import fr.evralix.applib.Text
import fr.evralix.applib.Transition
import fr.evralix.applib.Transitions
import fr.evralix.applib.drawing.Drawing
import fr.evralix.applib.drawing.withHeight
import fr.evralix.applib.onBackPressed
import fr.evralix.applib.views.Button
import fr.evralix.applib.views.DrawingView
import fr.evralix.applib.views.Label
import fr.evralix.model.ui.KwitPalette
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.callbacks.EMPTY_CALLBACK
import fr.evralix.stdlib.datatypes.Color
import fr.evralix.stdlib.extensions.Finisher
import fr.evralix.stdlib.obs.Var

open class BasicPresentationScreen(deps: KwitUiDeps) : KwitProxyKView(deps) {
    final override val realView: KView
    /**
     * By default, back navigation happens only while canGoBack is true, and showModally replaces
     * this handler.
     */
    var onBack: suspend () -> Unit = { if (canGoBack) nav.goBack() }
    @JvmField var canGoBack = true
    val counter = Var<Pair<Int, Int>?>(null)
    val headerDrawing = Var<Drawing?>(null)
    val headerTint: Var<Color> = Var(KwitPalette.kwitGreen.color)
    /**
     * Built from headerTint rather than from a fixed color.
     */
    val buttonColor: Var<Color> = Var(headerTint)
    val buttonText = Var("")
    val content = Var<KView?>(null)
    val onClick = Var<suspend ()->Unit>(EMPTY_CALLBACK)
    val notNow = Var<KView?>(null)
    /**
     * Created only on first access, which the scroller does only when counter is non-null.
     */
    open val counterView: Label by lazy { vf.newCounter(counter) }
    /**
     * A getter, so it reads the label's Var on each access rather than copying it once.
     */
    val headerText: Var<String?> get() = headerTextView.label.v

    open suspend fun show() { nav.show(display.root) }
    /**
     * Resolves to true after a main-button click, or to false after back is pressed while
     * canGoBack is true.
     */
    suspend fun showModally(transition: Transition = Transitions.coverHorizontal): Boolean {
        val finisher = Finisher<Boolean>()
        onClick.remAssign { finisher.finishWith(true) }
        onBack = { if (canGoBack) finisher.finishWith(false) }
        return nav.showAndAwaitFinishAndHide(finisher, transition)
    }

    /**
     * The height is 20% of the display, so an 800 px display gives a 160 px header, and
     * Drawing.EMPTY stands in when no drawing is set.
     */
    open val headerImageView: DrawingView = vf.image {
        (headerDrawing.get() ?: Drawing.EMPTY).withHeight(display.height * 0.2f) }

    open val headerTextView: Label = vf.label().multiline(true).font { fonts.header.tinted(headerTint.get()) }

    open val mainButton: Button = vf.roundedButton(color = buttonColor) { onClick.get()() }.apply {
        text {
            val font = font()
            // With no font resolved, the button shows empty text instead of unstyled text.
            if (font == null) Text.EMPTY else Text(buttonText(), font)
        }
    }

    // Each placement failure is reported as an assertion and the rest of the layout still runs
    private val scroller = vf.scrollable {
        // The counter is placed below the status bar only when a counter value is set.
        if (counter.get() != null) {
            val positioner = _internalGetOrPutPositioner(counterView)
            try {
                positioner.top = statusBarBottom
            } catch (e: Throwable) {
                assertionFailed(e)
            }
            _internalFinishAt(positioner)
        }
        val imagePositioner = _internalGetOrPutPositioner(headerImageView)
        try {
            imagePositioner.top = ClearTheme.iOSNavigationBarHeight
            // The image takes half of the layout's available width.
            imagePositioner.width = xmax!! / 2f
        } catch (e: Throwable) {
            assertionFailed(e)
        }
        _internalFinishAt(imagePositioner)
        val textPositioner = _internalGetOrPutPositioner(headerTextView)
        try {
            // This shifts the text 20 dp below its default top, converted to pixels: at 2 px per
            // dp it moves 40 px.
            textPositioner.top = textPositioner.top + 20 * PX.pixelsPerDP
            textPositioner.hmargin = ClearTheme.stdHMargin
        } catch (e: Throwable) {
            assertionFailed(e)
        }
        _internalFinishAt(textPositioner)
        val c = content.get()
        if (c != null) {
            val contentPositioner = _internalGetOrPutPositioner(c)
            try {
                contentPositioner.top = contentPositioner.top + ClearTheme.stdVMargin
                contentPositioner.hmargin = ClearTheme.stdHMargin
            } catch (e: Throwable) {
                assertionFailed(e)
            }
            _internalFinishAt(contentPositioner)
        }
        // The extra bottom room lets the last content scroll clear of the pinned controls, and it
        // is doubled when notNow is present because two views are stacked there, so padding P
        // becomes 2P.
        maxBottom = maxBottom + ClearTheme.bottomPaddingToBeAboveButton * (if (notNow.get() == null) 1f else 2f)
    }

    init {
        realView = rootLayoutView {
            val scrollerPositioner = _internalGetOrPutPositioner(scroller)
            try {
                scrollerPositioner.fillParent()
            } catch (e: Throwable) {
                assertionFailed(e)
            }
            _internalFinishAt(scrollerPositioner)
            // Without notNow, the main button takes the bottom slot. Otherwise notNow takes that
            // slot and must be finished first, since the button is placed smallMargin above its
            // top.
            when (val b = notNow.get()) {
                null -> {
                    val buttonPositioner = _internalGetOrPutPositioner(mainButton)
                    try {
                        buttonPositioner.bottom = ymax!! - ClearTheme.paddingBelowMainButton
                    } catch (e: Throwable) {
                        assertionFailed(e)
                    }
                    _internalFinishAt(buttonPositioner)
                }
                else -> {
                    val notNowPositioner = _internalGetOrPutPositioner(b)
                    try {
                        notNowPositioner.bottom = ymax!! - ClearTheme.paddingBelowMainButton
                        notNowPositioner.hmargin = ClearTheme.stdHMargin
                    } catch (e: Throwable) {
                        assertionFailed(e)
                    }
                    _internalFinishAt(notNowPositioner)
                    val buttonPositioner = _internalGetOrPutPositioner(mainButton)
                    try {
                        buttonPositioner.bottom = b.top - ClearTheme.smallMargin
                    } catch (e: Throwable) {
                        assertionFailed(e)
                    }
                    _internalFinishAt(buttonPositioner)
                }
            }
        }.onBackPressed { onBack() }
    }

    /**
     * Assigned after the init block runs, which is harmless because onBack and show only use nav
     * later, when they are called.
     */
    @JvmField var nav = NavHelper(this, Transitions.coverHorizontal)
}
