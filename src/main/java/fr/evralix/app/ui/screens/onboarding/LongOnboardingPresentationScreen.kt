/*
 * Shows an onboarding screen with a map image, a header, body text and a continue button, each
 * placed with theme margins. Callers pass a continuation to show, which stores it and then
 * displays the screen through the navigation helper. Tapping continue runs that continuation, and
 * back goes back through the same helper.
 */
package fr.evralix.app.ui.screens.onboarding

import fr.evralix.android.R
import fr.evralix.android.extensions.localized
import fr.evralix.app.ui.KwitProxyKView
import fr.evralix.app.ui.KwitUiDeps
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.app.ui.themes.ThemeFonts
import fr.evralix.applib.NavHelper
import fr.evralix.applib.Transitions
import fr.evralix.applib.onBackPressed
import fr.evralix.applib.runAfterNavigateTo
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.ui.HGravity

class LongOnboardingPresentationScreen(deps: KwitUiDeps): KwitProxyKView(deps) {
	/**
	 * Only show assigns this, and the continue button reads it, so show must run before any tap or
	 * the lateinit read throws.
	 */
	private lateinit var then: suspend () -> Unit

	private val image = vf.image { images.obWorldMap }
	private val headerLabel = vf.label().multiline(true)(ThemeFonts::header)(R.string.onboardingPresentationViewHeader.localized)
	private val content = vf.label()(HGravity.LEFT).multiline(true)(ThemeFonts::regular16)(R.string.onboardingPresentationViewText.localized)
	private val continueButton = vf.roundedButton(R.string.buttonContinue.localized) { then() }

	override val realView = vf.layoutView {
		image.at { top = top + ClearTheme.defaultMargin; size = 200 * PX.pixelsPerDP }
		headerLabel.at { top = top + ClearTheme.defaultMargin; hmargin = ClearTheme.stdHMargin }
		content.at { top = top + ClearTheme.defaultMargin; hmargin = ClearTheme.stdHMargin }
		// ymax is asserted non-null, and the button's bottom sits a small margin above it.
		continueButton.at { bottom = ymax!! - ClearTheme.smallMargin }
	}.withThemeBackground().onBackPressed { nav.goBack() }.runAfterNavigateTo("analytics") {
		analytics.logOnboardingStep("appPresentation")
	}

	private val nav = NavHelper(this, Transitions.coverHorizontal)

	/**
	 * The continuation is stored before the screen is shown, so it is set once the button can be
	 * tapped.
	 */
	suspend fun show(then: suspend () -> Unit) {
		this.then = then
		nav.show(display.root)
	}
}
