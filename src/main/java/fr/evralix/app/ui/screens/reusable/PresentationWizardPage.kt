/*
 * Builds a wizard page whose body is a horizontally margined, scrollable, multiline label bound to
 * presentationText, with the page's buttons placed near the bottom. The scroller fills the layout,
 * and buttons are placed from the layout's ymax.
 */
package fr.evralix.app.ui.screens.reusable

import fr.evralix.app.ui.KwitUiDeps
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.app.ui.themes.ThemeFonts
import fr.evralix.applib.KView
import fr.evralix.applib.views.Label
import fr.evralix.applib.views.Scrollable
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.obs.Var
import fr.evralix.stdlib.ui.HGravity

class PresentationWizardPage(deps: KwitUiDeps) : BaseWizardPage(deps) {
    /**
     * Any value set here is shown by presentationLabel, which observes it.
     */
    @JvmField val presentationText = Var("")
    private val presentationLabel: Label = vf.label()(HGravity.LEFT).multiline(true).label(presentationText)(ThemeFonts::regular14)
    private val scroller: Scrollable = vf.scrollable {
        val positioner = _internalGetOrPutPositioner(presentationLabel)
        try {
            positioner.hmargin = ClearTheme.stdHMargin
        } catch (e: Throwable) {
            assertionFailed(e)
        }
        _internalFinishAt(positioner)
        // Scroll content gets extra bottom space, 1× bottomPaddingToBeAboveButton when notNow
        // holds null and 2× otherwise, so text can scroll clear of the buttons.
        maxBottom += ClearTheme.bottomPaddingToBeAboveButton * if (notNow.get() == null) 1f else 2f
    }
    override val content: KView = vf.layoutView {
        val positioner = _internalGetOrPutPositioner(scroller)
        try {
            positioner.fillParent()
        } catch (e: Throwable) {
            assertionFailed(e)
        }
        _internalFinishAt(positioner)
        // ymax must be set by now, since !! throws on null; buttons sit paddingBelowMainButton
        // above it.
        putButtons(ymax!! - ClearTheme.paddingBelowMainButton)
    }
}
