/*
 * Shows a closing page with an illustration, a header and a subheader in the cigarette color, and
 * one Close button whose result is Unit. Going back is disabled, and the back action is routed to
 * the button instead. The layout stacks the illustration, header and subheader from about a
 * quarter of the height down and pins the button to the bottom.
 */
package fr.evralix.app.ui.screens.main.plus.diaryeventpages

import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.screens.main.plus.PlusStyleWizardPage
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.app.ui.themes.ThemeFonts
import fr.evralix.applib.KView
import fr.evralix.applib.LayoutFiller
import fr.evralix.applib.onBackIsLikeOnClick
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.datatypes.Color

class NicotineResetPage(session: UiUserSession) : PlusStyleWizardPage<Unit>(session) {
    /**
     * A getter, so the color is read from c on each access rather than stored.
     */
    private val color: Color get() = c.cigarette.color
    init {
        canGoBack = false
        setButton(color, getLocalized(R.string.buttonClose)) {}
        // With canGoBack false, back behaves like pressing Close, so the page is left only through
        // the button.
        button!!.onBackIsLikeOnClick()
    }

    /**
     * The illustration is centered at a quarter of the available height; header and subheader
     * follow below it with standard margins.
     */
    override var layout: LayoutFiller.() -> Unit = {
        val filler = this
        place(illus) { centerY = filler.ymax!! / 4f }
        place(header) { top += ClearTheme.defaultMargin; hmargin = ClearTheme.stdHMargin }
        place(subheader) { top += ClearTheme.defaultMargin; hmargin = ClearTheme.stdHMargin }
        place(button!!) { bottom = filler.ymax!! - ClearTheme.paddingBelowMainButton }
    }

    private val header = vf.label().multiline(true)(getLocalized(R.string.nicotineImpactSmokeHeader))(fonts.header(color))
    private val subheader = vf.label().multiline(true)(ThemeFonts::regular14)(getLocalized(R.string.nicotineImpactSmokeLabel))
    private val illus = vf.image { images.nicotineReset }

    /** Positions [view], reporting rather than rethrowing any failure while placing it. */
    private inline fun LayoutFiller.place(view: KView, block: LayoutFiller.Positioner.() -> Unit) {
        val positioner = _internalGetOrPutPositioner(view)
        try {
            positioner.block()
        } catch (e: Throwable) {
            assertionFailed(e)
        }
        // Finishes the positioner even after a failed block, so placement continues.
        _internalFinishAt(positioner)
    }
}
