/*
 * Presents a modal introduction to one program step: a scroll view stacks the step's intro image,
 * name, bold caption and centered presentation text, and a main button sits near the bottom. The
 * screen enters with a vertical cover transition, and showModally hands show a block that returns
 * to the previous screen.
 */
package fr.evralix.app.ui.screens.main.cp

import fr.evralix.android.KwitSpannedStringListener
import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.app.i18n.caption
import fr.evralix.app.i18n.displayName
import fr.evralix.app.i18n.presentationContent
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.app.ui.themes.ThemeFonts
import fr.evralix.applib.KView
import fr.evralix.applib.Transition
import fr.evralix.applib.Transitions
import fr.evralix.applib.views.DrawingView
import fr.evralix.applib.views.Label
import fr.evralix.applib.views.LayoutView
import fr.evralix.applib.views.Scrollable
import fr.evralix.model.cp.CPStep
import fr.evralix.stdlib.ui.HGravity

class CPStepStartPopup(session: UiUserSession, stepId: CPStep.Id) : CPBaseScreen(session, stepId) {
    override val transition: Transition get() = Transitions.coverVertical

    override val realView: LayoutView = rootLayoutView {
        scroll.at { fillParent() }
        // Pins the button paddingBelowMainButton above the root's bottom edge; the !! throws if
        // ymax is not yet set.
        mainButton.at { bottom = this@rootLayoutView.ymax!! - ClearTheme.paddingBelowMainButton }
    }

    private val image: DrawingView =        vf.newHeaderImage(images.introImageFor(stepId))
    private val header: Label =             newHeader(stepId.displayName)
    private val subheader: KView =          newSmallHeader(stepId.caption, font = ThemeFonts::bold14)
    private val explanation: Label =        newContentLabel(stepId.presentationContent, HGravity.HCENTER, KwitSpannedStringListener(stepId.color, true))
    private val scroll: Scrollable = vf.scrollable {
        // Each view stacks below the previous one, with top offset by its margin from the running
        // cursor.
        image.at           { top += headerTop }
        header.at          { top += ClearTheme.defaultMargin; hmargin = ClearTheme.stdHMargin }
        subheader.at       { top += ClearTheme.defaultMargin; hmargin = ClearTheme.stdHMargin }
        explanation.at     { top += ClearTheme.smallMargin; hmargin = ClearTheme.stdHMargin }
        // The scrollable content height is the cursor after the last label plus a large margin.
        layoutIntrinsicHeight = ycursor + ClearTheme.largeMargin
    }

    suspend fun showModally() {
        show {
            goBackToPrevious()
        }
    }

    override val buttonText: String get() = getLocalized(R.string.buttonDiscover)
}
