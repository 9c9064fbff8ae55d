/*
 * Builds a congratulations screen whose controls sit over a background animation and lead to
 * signup or login. show hides the four controls, navigates to the root layout and plays the
 * animation once. If that call returns true, it fades and slides the controls up one after
 * another. The start button goes through a presentation and onboarding chain before signup when
 * auth has no onboarding data, otherwise straight to signup. Each back callback in these flows
 * returns to the screen before it.
 */
package fr.evralix.app.ui.loci

import fr.evralix.app.ui.KwitUiDeps
import fr.evralix.app.ui.KwitUiShortcuts
import fr.evralix.app.ui.loci.onboarding.KwitPresentation
import fr.evralix.app.ui.themes.Theme
import fr.evralix.applib.KView
import fr.evralix.applib.LottieView
import fr.evralix.applib.StdInterpolator
import fr.evralix.applib.Text
import fr.evralix.applib.Transition
import fr.evralix.applib.Transitions
import fr.evralix.applib.named
import fr.evralix.applib.onClick
import fr.evralix.applib.views.Button
import fr.evralix.applib.views.Label
import fr.evralix.applib.views.LayoutView
import fr.evralix.stdlib.Margin
import fr.evralix.stdlib.dp
import fr.evralix.stdlib.ms
import kotlinx.coroutines.delay

class CongratsLocus(deps: KwitUiDeps):KwitUiShortcuts(deps) {
    /**
     * Created lazily on first use and shared by the start button and the login label.
     */
    val auth by lazy { AuthLocus(deps) }
    val anim:LottieView = vf.lottie("startAnim.json", true)
    val header:Label = vf.label {
        Text(s.commonCongratulations, fonts.black30)
    }
    val text:Label = vf.label(multiline = true) {
        Text(s.startMotivation, fonts.bold16Secondary)
    }
    val startButton:Button = vf.button({b.roundedMainPlain}, {s.buttonLetsGo}) {
        val obData = auth.obData
        // Without onboarding data, signup gets whatever the onboarding step passes to its
        // callback.
        if (obData==null) {
            val presentation = KwitPresentation(deps)
            presentation.show(
                {navigateHere(Transitions.revealHorizontal)}
            ) {
                loci.onboarding.show(
                    { presentation.navigateBackHere(Transitions.revealHorizontal) }
                ) {
                    auth.showSignup(it) {
                        loci.onboarding.navigateBackHere(Transitions.flipRight)
                    }
                }
            }
        } else
            auth.showSignup(obData) {
                navigateHere(Transitions.revealHorizontal)
            }
    }
    val existingAccount:Label = vf.label(multiline = true) {existingAccountLabel()}.onClick {
        auth.showLogin {
            navigateHere(Transitions.flipRight)
        }
    }
    private val root: LayoutView = vf.layoutView {
        addBackground(anim)
        wrapIn(Margin(horizontal = Theme.stdHMargin)) {
            // Stacked upwards from the bottom edge
            existingAccount { width=xmax!!; bottom = ymax!!-Theme.defaultMargin }
            // Each view is anchored to the top of the view below it, so the lower view must be
            // placed first.
            startButton { bottom = existingAccount.top-30.dp }
            text { width=xmax!!; bottom = startButton.top-Theme.defaultMargin }
            header { width=xmax!!; bottom = text.top-Theme.defaultMargin }
        }
    }.withThemeBackground().named("StartupCongrats")

    suspend fun show(transition: Transition ) {
        header.alpha = 0f
        text.alpha = 0f
        startButton.alpha = 0f
        existingAccount.alpha = 0f
        navigateHere(transition)
        // If play returns false, the controls stay fully transparent.
        if (!anim.play(1, tag = "showControls")) return
        // Each control starts this far below its place. With screen height 800 and header top 500,
        // it starts 300 lower, is 150 lower at half progress, and ends at zero.
        val yTranslation = screen.height - header.currentAbsoluteBounds.top
        fun init(v:KView, d:Long) = launchUI {
            delay(d)
            screen.animate(300.ms, 0f, 1f, StdInterpolator.DECELERATE) {
                v.alpha = it
                v.translationY = yTranslation * (1f - it)
            }
        }
        init(header, 0L)
        init(text, 100L)
        // Start delays of 0, 100, 300 and 400 ms with 300 ms animations make the fades overlap.
        init(startButton, 300L)
        init(existingAccount, 400L)
    }

    private suspend fun navigateHere(transition: Transition ) {
        screen.navigate(root, transition )
        // Logged on every arrival, including returns from auth and onboarding.
        analytics.logScreen_start()
    }
}
