/*
 * Medipro screen built from caller-supplied texts: a small image at the top right, a header, and a
 * scrolling body with optional legal text, beneath a bottom action button. show stores the action
 * and pushes the screen. The scroll area fills to the bottom and runs under the button, so its
 * content gets extra bottom padding to let the last lines scroll clear. Back only leaves the
 * screen when canGoBack is true.
 */
package fr.evralix.app.ui.screens.medipro

import fr.evralix.android.KwitSpannedStringListener
import fr.evralix.app.ui.KwitSessionProxyKView
import fr.evralix.app.ui.KwitUiSessionShortcutsNoDisplay
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.applib.KView
import fr.evralix.applib.NavHelper
import fr.evralix.applib.Text
import fr.evralix.applib.Transitions
import fr.evralix.applib.drawing.Drawing
import fr.evralix.applib.drawing.withSize
import fr.evralix.applib.onBackPressed
import fr.evralix.model.ui.KwitPalette
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.obs.Const
import fr.evralix.stdlib.ui.HGravity

class MediproTextScreen(
    session: UiUserSession,
    headerText: String,
    textText: String,
    legalText: String?,
    buttonText: String,
    private val canGoBack: Boolean,
) : KwitSessionProxyKView(session) {
    /**
     * Assigned only in show, so the action button must not be tapped before show runs.
     */
    private lateinit var onContinue: suspend () -> Unit

    /**
     * Sized here at 60, and its positioner below sets it to 90 dp.
     */
    private val image = vf.image { (images.medipro ?: Drawing.EMPTY).withSize(60f) }
    private val header = vf.label().multiline(true)(HGravity.LEFT).text { Text(headerText, fonts.header) }
    private val text = vf.label().multiline(true)(HGravity.LEFT).markdownListener(mediproMarkdown()).text {
        // The legal text goes after two line breaks in a smaller font. A null legalText still
        // appends the two breaks. On a 2.0 density screen the 10 dp spacing is 20 px.
        Text(textText, fonts.regular14.spacing(10 * PX.pixelsPerDP)) + Text("\n\n" + (legalText ?: ""), fonts.regular12)
    }
    private val scrollableText = vf.scrollable(vf.layoutView {
        val textPositioner = _internalGetOrPutPositioner(text)
        try {
            textPositioner.hmargin = ClearTheme.stdHMargin
        } catch (e: Throwable) {
            assertionFailed(e)
        }
        _internalFinishAt(textPositioner)
        // Extra scroll room so the end of the text can sit above the overlapping action button.
        maxBottom += ClearTheme.bottomPaddingToBeAboveButton
    })

    private val actionButton = vf.roundedButton(buttonText, Const(KwitPalette.medipro)) {
        onContinue()
    }

    override val realView: KView = rootLayoutView {
        val imagePositioner = _internalGetOrPutPositioner(image)
        try {
            // Uses the horizontal margin as the top gap too, so the image sits in the top right
            // corner.
            imagePositioner.top = ClearTheme.stdHMargin
            imagePositioner.right = xmax!! - ClearTheme.stdHMargin
            // At 3.0 density this is 270 px square.
            imagePositioner.size = 90 * PX.pixelsPerDP
        } catch (e: Throwable) {
            assertionFailed(e)
        }
        _internalFinishAt(imagePositioner)

        val headerPositioner = _internalGetOrPutPositioner(header)
        try {
            headerPositioner.top += ClearTheme.defaultMargin
            headerPositioner.hmargin = ClearTheme.stdHMargin
        } catch (e: Throwable) {
            assertionFailed(e)
        }
        _internalFinishAt(headerPositioner)

        val scrollablePositioner = _internalGetOrPutPositioner(scrollableText)
        try {
            scrollablePositioner.top += ClearTheme.defaultMargin
            // Takes the rest of the height down to the bottom, under the action button.
            scrollablePositioner.fillBottom()
        } catch (e: Throwable) {
            assertionFailed(e)
        }
        _internalFinishAt(scrollablePositioner)

        val actionPositioner = _internalGetOrPutPositioner(actionButton)
        try {
            actionPositioner.bottom = ymax!! - ClearTheme.paddingBelowMainButton
        } catch (e: Throwable) {
            assertionFailed(e)
        }
        _internalFinishAt(actionPositioner)
    }.onBackPressed {
        // With canGoBack false, a back press does nothing here.
        if (canGoBack) nav.goBack()
    }

    private val nav = NavHelper(this, Transitions.coverHorizontal)

    suspend fun show(onContinue: suspend () -> Unit) {
        this.onContinue = onContinue
        nav.show(display.root)
    }
}

/**
 * Builds the listener with link taps that do nothing.
 */
fun KwitUiSessionShortcutsNoDisplay.mediproMarkdown(): KwitSpannedStringListener =
    KwitSpannedStringListener(onLinkTap = {})
