/*
 * Intro screen for medipro, laid out as a picture, a centered header, a body text and two buttons
 * stacked from the bottom. The caller passes both actions to show, which stores them and pushes
 * the screen with a horizontal cover transition. Layout runs top to bottom through positioners,
 * and each positioner is finished before the next is taken. The continue button is placed from the
 * finished not-now button, so that order has to stay.
 */
package fr.evralix.app.ui.screens.medipro

import fr.evralix.android.R
import fr.evralix.android.extensions.localized
import fr.evralix.app.ui.KwitSessionProxyKView
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.applib.KView
import fr.evralix.applib.NavHelper
import fr.evralix.applib.Text
import fr.evralix.applib.Transitions
import fr.evralix.applib.drawing.Drawing
import fr.evralix.applib.onBackIsLikeOnClick
import fr.evralix.model.ui.KwitPalette
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.obs.Const
import fr.evralix.stdlib.ui.HGravity

class MediproIntroScreen(session: UiUserSession) : KwitSessionProxyKView(session) {
    /**
     * Set only by show, so show must run before the continue button can be tapped, or reading it
     * throws.
     */
    private lateinit var onContinue: suspend () -> Unit
    /**
     * Defaults to a no-op, so callers that ignore "not now" can leave it out.
     */
    private var onNotNow: suspend () -> Unit = {}

    /**
     * Falls back to an empty drawing when the session has no medipro image.
     */
    private val image = vf.image { images.medipro ?: Drawing.EMPTY }
    private val header = vf.label().multiline(true)(HGravity.HCENTER).text {
        Text(R.string.mediproShortPresentationHeader.localized, fonts.header(KwitPalette.medipro))
    }
    private val text = vf.label().multiline(true)(HGravity.LEFT).text {
        Text(R.string.mediproShortPresentationText.localized, fonts.regular16)
    }

    private val continueButton = vf.roundedButton(R.string.buttonContinue.localized, Const(KwitPalette.medipro)) {
        onContinue()
    }

    /**
     * Leaves the screen first and then runs the caller's action, and the back key takes this same
     * path.
     */
    private val notNow = vf.clearButton(R.string.buttonNotNow.localized) {
        nav.goBack()
        onNotNow()
    }.onBackIsLikeOnClick()

    override val realView: KView = rootLayoutView {
        val imagePositioner = _internalGetOrPutPositioner(image)
        try {
            // The image ends at 46% of the height and is 30% tall, so on a 1000 px screen it spans
            // 160 to 460. A null ymax throws, goes to assertionFailed, and layout carries on.
            imagePositioner.bottom = ymax!! * 0.46f
            imagePositioner.height = ymax!! * 0.3f
        } catch (e: Throwable) {
            assertionFailed(e)
        }
        _internalFinishAt(imagePositioner)

        val headerPositioner = _internalGetOrPutPositioner(header)
        try {
            // Adds the margin to the top the positioner starts with, so the header goes just below
            // the image.
            headerPositioner.top += ClearTheme.defaultMargin
            headerPositioner.hmargin = ClearTheme.stdHMargin
        } catch (e: Throwable) {
            assertionFailed(e)
        }
        _internalFinishAt(headerPositioner)

        val textPositioner = _internalGetOrPutPositioner(text)
        try {
            textPositioner.top += ClearTheme.defaultMargin
            textPositioner.hmargin = ClearTheme.stdHMargin
        } catch (e: Throwable) {
            assertionFailed(e)
        }
        _internalFinishAt(textPositioner)

        val notNowPositioner = _internalGetOrPutPositioner(notNow)
        try {
            // Bottom-anchored, so this button is laid out before the continue button that reads
            // its top.
            notNowPositioner.bottom = ymax!! - ClearTheme.paddingBelowMainButton
        } catch (e: Throwable) {
            assertionFailed(e)
        }
        _internalFinishAt(notNowPositioner)

        val continuePositioner = _internalGetOrPutPositioner(continueButton)
        try {
            // Reads notNow.top, which holds a value only once notNow's positioner is finished.
            continuePositioner.bottom = notNow.top - ClearTheme.smallMargin
        } catch (e: Throwable) {
            assertionFailed(e)
        }
        _internalFinishAt(continuePositioner)
    }

    /**
     * Declared after realView but used only from click handlers and show, which run after
     * construction.
     */
    val nav = NavHelper(this, Transitions.coverHorizontal)

    suspend fun show(onContinue: suspend () -> Unit, onNotNow: suspend () -> Unit = {}) {
        this.onContinue = onContinue
        this.onNotNow = onNotNow
        nav.show(display.root)
    }
}
