/*
 * Introductory onboarding page with no question and no answer: validValue is always null, so it
 * gives the wizard no value. A bold header, a 150 dp image and left-aligned body text are stacked
 * in a scroll view that fills the page.
 */
package fr.evralix.app.ui.screens.onboarding

import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.app.ui.themes.ThemeFonts
import fr.evralix.app.ui.views.ProgressWizard
import fr.evralix.applib.LayoutFiller
import fr.evralix.applib.views.DrawingView
import fr.evralix.applib.views.Label
import fr.evralix.applib.views.Scrollable
import fr.evralix.model.ui.KwitPalette
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.ui.HGravity

class StartTransitionPage(wizard: ProgressWizard): BaseOBPage<Any?>(wizard, "") {
	override val validValue get() = null

	private val headerLabel: Label = vf.label().multiline(true).font(fonts.bold25(KwitPalette.kwitGreen))(getLocalized(R.string.onboardingStartFormTransitionHeader))
	private val image: DrawingView = vf.image { images.roadmoutain }
	private val content: Label = vf.label()(HGravity.LEFT).multiline(true).invoke(ThemeFonts::regular16)(getLocalized(R.string.onboardingStartFormTransitionText))

	private val scroller: Scrollable = vf.scrollable {
		headerLabel.at { top = 0f; hmargin = ClearTheme.stdHMargin }
		// The size is given in dp and converted to pixels, and top += adds a margin below the
		// header.
		image.at { top += ClearTheme.defaultMargin; size = 150 * PX.pixelsPerDP }
		content.at {
			top += ClearTheme.defaultMargin
			hmargin = ClearTheme.stdHMargin
		}
		// The extra bottom padding lets the last lines of text scroll clear of the wizard's button
		// rather than staying under it.
		maxBottom += ClearTheme.bottomPaddingToBeAboveButton
	}

    override val contentLayout: LayoutFiller.() -> Unit = { scroller.at { top = 0f; fillBottom() } }
}
