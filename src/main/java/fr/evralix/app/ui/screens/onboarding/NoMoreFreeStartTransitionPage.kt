/*
 * Wizard page with a green bold header, a road image and a body text stacked in one vertical
 * scroller. It collects no value, so validValue is always null. contentLayout stretches the
 * scroller from the top of the page content down to its bottom.
 */
package fr.evralix.app.ui.screens.onboarding

import fr.evralix.android.R
import fr.evralix.android.jc.extensions.localized
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.app.ui.themes.ThemeFonts
import fr.evralix.app.ui.views.ProgressWizard
import fr.evralix.applib.LayoutFiller
import fr.evralix.model.ui.KwitPalette
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.ui.HGravity

class NoMoreFreeStartTransitionPage(wizard: ProgressWizard) : BaseOBPage<Nothing?>(wizard, "") {
    override val validValue: Nothing? = null

    override val contentLayout: LayoutFiller.() -> Unit = {
        scroller.at {
            top = 0f
            fillBottom()
        }
    }

    private val headerLabel = vf.label().multiline(true).font(fonts.bold25(KwitPalette.kwitGreen))(R.string.noMoreFreeProcessStartTransitionHeader.localized)

    private val image = vf.image { images.roadmoutain }

    private val content = vf.label()(HGravity.LEFT).multiline(true)(ThemeFonts::regular16)(R.string.noMoreFreeProcessStartTransitionText.localized)

    private val scroller = vf.scrollable {
        headerLabel.at {
            top = 0f
            hmargin = ClearTheme.stdHMargin
        }
        image.at {
            top += ClearTheme.defaultMargin
            // Sizes the image to 150 dp converted to pixels by the device density.
            size = 150 * PX.pixelsPerDP
        }
        content.at {
            top += ClearTheme.defaultMargin
            hmargin = ClearTheme.stdHMargin
        }

        // Extends the scrollable extent below the last label by this padding, so the text can
        // scroll up above the button.
        maxBottom += ClearTheme.bottomPaddingToBeAboveButton
    }
}
