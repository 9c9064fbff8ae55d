/*
 * Shows the survey introduction with a logo, header, body text, a start button and a later button.
 * The later button and the back action both cancel the inherited finisher instead of completing
 * it.
 */
package fr.evralix.app.ui.screens.bpco

import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.app.ui.KwitUiDeps
import fr.evralix.applib.drawing.DelegateDrawing
import fr.evralix.applib.onBackIsLikeOnClick
import fr.evralix.stdlib.obs.observe

class BpcoSurveyScreen(deps: KwitUiDeps): BpcoBaseScreen(
	deps = deps,
	icon = DelegateDrawing(observe { deps.t.images.bpcoSRFLogo }),
	headerText = getLocalized(R.string.bpcoSurveyPresentationHeader),
	headerTint = null,
	contentText = getLocalized(R.string.bpcoSurveyPresentationContent),
	buttonText = getLocalized(R.string.bpcoSurveyPresentationStartButtonText),
	labelButton = getLocalized(R.string.buttonLater),
) {
	init {
		// The screen assumes the second button exists, and back is made to act like a click on it.
		button2!!.onBackIsLikeOnClick()
	}
	override fun onLabelButtonClicked() = finisher.cancel()
}
