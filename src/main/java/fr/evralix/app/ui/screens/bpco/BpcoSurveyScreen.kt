package fr.evralix.app.ui.screens.bpco

import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.app.ui.KwitUiDeps
import fr.evralix.applib.drawing.DelegateDrawing
import fr.evralix.applib.onBackIsLikeOnClick
import fr.evralix.stdlib.obs.observe

class BpcoSurveyScreen(deps: KwitUiDeps): BpcoBaseScreen(
	deps = deps,
	drawingA = DelegateDrawing(observe { deps.t.images.bpcoSRFLogo }),
	headerText = getLocalized(R.string.bpcoSurveyPresentationHeader),
	introText = null,
	bodyMarkdown = getLocalized(R.string.bpcoSurveyPresentationContent),
	button1Text = getLocalized(R.string.bpcoSurveyPresentationStartButtonText),
	button2Text = getLocalized(R.string.buttonLater),
) {
	init {
		// Back acts like tapping the "later" button. The !! throws if the base screen built no
		// second button.
		button2!!.onBackIsLikeOnClick()
	}
	// A label button click cancels rather than finishes.
	override fun onLabelButtonClicked() = finisher.cancel()
}
