/*
 * Shows one-time onboarding card dialogs for the breathing exercise, phone shaking and the daily
 * check-in. Each public method fills in a title, body, header color, button text and optional
 * illustration and passes them to maybeShowDialog. That method returns at once if the editor
 * reports the onboarding type as already seen. Otherwise it builds a card dialog with a centered
 * label and a button that dismisses it, and layoutDialog stacks the illustration, label and
 * button.
 */
package fr.evralix.app.ui.views

import fr.evralix.stdlib.dp
import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.app.ui.KwitBaseSessionShortcuts
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.applib.LayoutFiller
import fr.evralix.applib.Text
import fr.evralix.applib.views.Button
import fr.evralix.applib.views.Dialog
import fr.evralix.applib.views.Label
import fr.evralix.model.OnboardingType
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.datatypes.Color
import fr.evralix.stdlib.obs.observe
import fr.evralix.stdlib.ui.HGravity

class QuickDialogs(session: UiUserSession): KwitBaseSessionShortcuts(session) {
	
	/**
	 * The craving flag picks a separate onboarding type and body text, so this type is tracked
	 * apart from the ordinary breathing one.
	 */
	suspend fun maybeShowOnboardingDialogForBreathing(fromCravingScreen: Boolean) = maybeShowDialog(
		onboardingType = if (fromCravingScreen) OnboardingType.breathingExerciseDuringCraving else OnboardingType.breathingExercise,
		title = getLocalized(if (fromCravingScreen) R.string.actionBreathingExercise else R.string.actionBreathingExercise),
		text = getLocalized(if (fromCravingScreen) R.string.breathingExerciseAlertBodyFeelSmoking else R.string.breathingExerciseAlertBody),
		headerColor = t.colors.breathing.color,
		buttonText = getLocalized(R.string.buttonContinue)
	)
	
	suspend fun maybeShowOnboardingDialogForShake(fromCravingScreen: Boolean) {
		val headerColor = t.colors.motivation.color
		// The animation's fill and stroke layers are recolored to the header color, so the
		// illustration matches the title and button.
		val illustration = vf.lottie("shakingPhone.json").overrideFillColor("**", "Fill 1", color = headerColor).overrideStrokeColor("**", "Stroke 1", color = headerColor).autoPlay()
		maybeShowDialog(
				onboardingType = if (fromCravingScreen) OnboardingType.shakePhoneAfterCraving else OnboardingType.shakePhone,
				title = getLocalized(R.string.onboardingShakePhoneHeader),
				text = getLocalized(R.string.onboardingShakePhoneText),
				headerColor = headerColor,
				illustration = {
					val positioner = _internalGetOrPutPositioner(illustration)
					try {
						// A failure while sizing is reported through assertionFailed instead of
						// ending the dialog. The same pattern guards the label and button
						// positioners.
						positioner.height = 120.dp
					} catch (e: Throwable) {
						assertionFailed(e)
					}
					_internalFinishAt(positioner)
				},
				buttonText = getLocalized(R.string.buttonContinue)
		)
	}
	
	suspend fun maybeShowOnboardingForDailyCheckin() = maybeShowDialog(
			onboardingType = OnboardingType.dailyCheckin,
			title = getLocalized(R.string.dailyCheckinPresentationTitle),
			text = getLocalized(R.string.dailyCheckinPresentationText),
			headerColor = t.colors.dailyCheckin.color,
			buttonText = getLocalized(R.string.buttonGotIt)
	)
	
	/** Halting, it waits for the dialog to be dismissed. */
	private suspend fun maybeShowDialog(
			onboardingType: OnboardingType,
			title: String,
			text: String,
			headerColor: Color,
			illustration: (LayoutFiller.() -> Unit)? = null,
			buttonText: String
	) {
		// A true result from the editor skips the dialog entirely, and the method then returns
		// without waiting.
		if (editor.getAndSetHasSeenOnboarding(onboardingType)) return
		vf.showCardDialog(Dialog.CancelMode.onBackOrTouchOutside) { dismiss ->
			val label = vf.label()(HGravity.HCENTER).multiline(true).text {
				// The title sits above the body, separated by a blank line. The body's letter
				// spacing is multiplied by the font zoom factor.
				Text(title + "\n\n", fonts.bold20(headerColor)) + Text(text, fonts.regular16.spacing(4.dp * PX.fontZoomFactor))
			}
			val button = vf.roundedButton(buttonText, observe<Color?> { headerColor }, dismiss)
			val layout: LayoutFiller.() -> Unit = {
				layoutDialog(illustration, label, button, this)
			}
			layout
		}
	}
	
	/** Places the optional illustration, then the label and the button below it. */
	private fun layoutDialog(
			illustration: (LayoutFiller.() -> Unit)?,
			label: Label,
			button: Button,
			layout: LayoutFiller
	) {
		// The order of these calls is the vertical order of the items: the illustration first when
		// given, then the label, then the button.
		illustration?.invoke(layout)
		val labelPositioner = layout._internalGetOrPutPositioner(label)
		try {
			labelPositioner.top += ClearTheme.smallMargin
			labelPositioner.width = insideCardWidth
		} catch (e: Throwable) {
			assertionFailed(e)
		}
		layout._internalFinishAt(labelPositioner)
		val buttonPositioner = layout._internalGetOrPutPositioner(button)
		try {
			buttonPositioner.top += ClearTheme.defaultMargin
		} catch (e: Throwable) {
			assertionFailed(e)
		}
		layout._internalFinishAt(buttonPositioner)
	}
	
	/**
	 * Sixty percent of the display width, for example 600px on a 1000px-wide display.
	 */
	private val insideCardWidth get() = display.width * 0.6f
}
