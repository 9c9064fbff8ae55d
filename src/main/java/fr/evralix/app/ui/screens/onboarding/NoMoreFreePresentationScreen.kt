/*
 * Onboarding screen showing a world map image, a header, a body text and a continue button, and
 * logging the "appPresentation" step once navigated to. show stores the caller's callback in then
 * and presents the screen with a horizontal cover transition. Continue runs that callback, and
 * back pops the screen through nav.
 */
package fr.evralix.app.ui.screens.onboarding

import fr.evralix.android.R
import fr.evralix.android.jc.extensions.localized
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

class NoMoreFreePresentationScreen(deps: KwitUiDeps) : KwitProxyKView(deps) {
    private val image = vf.image { images.obWorldMap }
    private val headerLabel = vf.label().multiline(true)(ThemeFonts::header)(R.string.noMoreFreePresentationViewHeader.localized)

    private val content = vf.label()(HGravity.LEFT).multiline(true)(ThemeFonts::regular16)(R.string.noMoreFreePresentationViewText.localized)
    /**
     * Runs the callback stored by show, so show must have run first because then is lateinit.
     */
    private val continueButton = vf.roundedButton(R.string.buttonContinue.localized) { then() }

    override val realView = vf.layoutView {
        image.at {
            top += ClearTheme.defaultMargin
            // Converts 200 dp to pixels, for example 400 px when pixelsPerDP is 2.
            size = 200 * PX.pixelsPerDP
        }
        headerLabel.at {
            top += ClearTheme.defaultMargin
            hmargin = ClearTheme.stdHMargin
        }
        content.at {
            top += ClearTheme.defaultMargin
            hmargin = ClearTheme.stdHMargin
        }
        continueButton {
            bottom = ymax!! - ClearTheme.smallMargin
        }
    }.withThemeBackground().onBackPressed { nav.goBack() }.runAfterNavigateTo("analytics") { analytics.logOnboardingStep("appPresentation") }

    private lateinit var then: suspend () -> Unit
    private val nav = NavHelper(this, Transitions.coverHorizontal)

    /**
     * The callback is stored before presenting, so continue already has it once the screen is
     * visible.
     */
    suspend fun show(then: suspend () -> Unit) {
        this.then = then
        nav.show(display.root)
    }
}
