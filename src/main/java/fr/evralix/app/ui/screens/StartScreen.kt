/*
 * Shows a congratulations screen over a full-screen Lottie background, with a header, motivational
 * text, a sign-up button and a sign-in label stacked upward from the bottom. show stores the
 * callback that both controls call, hides the controls, navigates to the screen and waits for the
 * animation. It then slides and fades each control in on its own coroutine.
 */
package fr.evralix.app.ui.screens

import fr.evralix.android.R
import fr.evralix.android.extensions.localized
import fr.evralix.app.ui.KwitProxyKView
import fr.evralix.app.ui.KwitUiDeps
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.app.ui.themes.ThemeFonts
import fr.evralix.applib.KView
import fr.evralix.applib.StdInterpolator
import fr.evralix.applib.Transition
import fr.evralix.applib.named
import fr.evralix.applib.onClick
import fr.evralix.model.ui.KwitPalette
import fr.evralix.stdlib.Margin
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.ms
import fr.evralix.stdlib.business.AuthAction
import kotlinx.coroutines.delay

class StartScreen(deps: KwitUiDeps) : KwitProxyKView(deps) {
	private val anim = vf.lottie("startAnim.json", true)
	internal val header = vf.label()(ThemeFonts::header)(R.string.commonCongratulations.localized)
	internal val text = vf.label().multiline(true)(ThemeFonts::bold16Secondary)(R.string.startMotivation.localized)
	internal val startButton = vf.roundedButton(R.string.buttonLetsGo.localized){onButton(AuthAction.SignUp)}
	internal val existingAccount = vf.label().multiline(true)(fonts.regular16(KwitPalette.blue.color))(R.string.buttonAlreadyAnAccount.localized).onClick{ onButton(AuthAction.SignIn) }
	override val realView = vf.layoutView {
		addBackground(anim)
		wrapIn(Margin(left = ClearTheme.stdHMargin)) {
			// Views are stacked upwards from the bottom of the screen
			val accountPositioner = _internalGetOrPutPositioner(existingAccount)
			try {
				// Both !! throw if the bounds are not yet known; the catch reports the error
				// through assertionFailed instead of crashing the layout.
				accountPositioner.width = xmax!!
				accountPositioner.bottom = ymax!! - ClearTheme.defaultMargin
			} catch (e: Throwable) {
				assertionFailed(e)
			}
			_internalFinishAt(accountPositioner)
			val buttonPositioner = _internalGetOrPutPositioner(startButton)
			try {
				// Only the bottom is set here, so the button keeps its own width; at 3 pixels per
				// dp the gap is 90 px.
				buttonPositioner.bottom = existingAccount.top - 30*PX.pixelsPerDP
			} catch (e: Throwable) {
				assertionFailed(e)
			}
			_internalFinishAt(buttonPositioner)
			val textPositioner = _internalGetOrPutPositioner(text)
			try {
				textPositioner.width = xmax!!
				textPositioner.bottom = startButton.top - ClearTheme.defaultMargin
			} catch (e: Throwable) {
				assertionFailed(e)
			}
			_internalFinishAt(textPositioner)
			val headerPositioner = _internalGetOrPutPositioner(header)
			try {
				headerPositioner.width = xmax!!
				headerPositioner.bottom = text.top - ClearTheme.defaultMargin
			} catch (e: Throwable) {
				assertionFailed(e)
			}
			_internalFinishAt(headerPositioner)
		}
	}.withThemeBackground().named("StartupCongrats")

	/**
	 * Set only by show, so a tap before show throws UninitializedPropertyAccessException.
	 */
	private lateinit var onButton: suspend (AuthAction) -> Unit
	suspend fun show(transition: Transition, onButton: suspend (AuthAction) -> Unit) {
		this.onButton = onButton
		header.alpha = 0f
		text.alpha = 0f
		startButton.alpha = 0f
		existingAccount.alpha = 0f
		display.navigate(this, transition)
		// join suspends until the animation reaches the "showControls" point, so the controls stay
		// hidden until then.
		anim.play(1, until = "showControls").join()
		// Start offset for every control, from the header top to the screen bottom: height 2000
		// and header top 600 give 1400.
		val f = display.height - header.currentAbsoluteBounds.top
		animateIn(f, header, 0L)
		animateIn(f, text, 100L)
		animateIn(f, startButton, 300L)
		animateIn(f, existingAccount, 400L)
	}

	/**
	 * Each call launches separately, so delays stagger starts without chaining; at it = 0.5 and
	 * offset 1400, alpha is 0.5 and translationY 700.
	 */
	private fun animateIn(yTranslation: Float, view: KView, delayMs: Long) = launchUI {
		delay(delayMs)
		display.animate(300.ms, 0f, 1f, StdInterpolator.DECELERATE) {
			view.alpha = it
			view.translationY = (1 - it)*yTranslation
		}
	}
}
