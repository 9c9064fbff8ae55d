/*
 * Builds the at-risk survey feedback screen on the base screen, with a clipboard icon, a green
 * header, a finish button and a learn-more label that turns on the secondary button.
 */
package fr.evralix.app.ui.screens.bpco

import android.net.Uri
import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.app.ui.KwitUiDeps
import fr.evralix.model.ui.KwitPalette

class BpcoAtRiskScreen(deps: KwitUiDeps): BpcoBaseScreen(
    deps,
    deps.images.azClipboard,
    getLocalized(R.string.bpcoSurveyAtRiskFeedbackHeader),
    KwitPalette.kwitGreen.color,
    getLocalized(R.string.bpcoSurveyAtRiskFeedbackContent),
    getLocalized(R.string.buttonFinish),
    getLocalized(R.string.bpcoSurveyAtRiskLearnMoreButton)
) {
    /**
     * The base screen calls this hook when the secondary button is clicked; here it opens a fixed
     * web page, with tracking query parameters, in the browser.
     */
    override fun onLabelButtonClicked() {
        app.browser.openBrowser(Uri.parse("https://respiratory-health.example?utm_source=app&utm_id=bpco"))
    }
}
