/*
 * Shows the not-at-risk survey feedback with a screen icon and a green header; the null label
 * leaves out the secondary button and its extra padding.
 */
package fr.evralix.app.ui.screens.bpco

import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.app.ui.KwitUiDeps
import fr.evralix.model.ui.KwitPalette

class BpcoNotAtRiskScreen(deps: KwitUiDeps): BpcoBaseScreen(
    deps,
    deps.images.azScreen,
    getLocalized(R.string.bpcoSurveyNotAtRiskFeedbackHeader),
    KwitPalette.kwitGreen.color,
    getLocalized(R.string.bpcoSurveyNotAtRiskFeedbackContent),
    getLocalized(R.string.buttonFinish),
    null
)
