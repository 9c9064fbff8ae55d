/*
 * Shows the end of the reminder flow with a clipboard icon and a green header, and uses a
 * feedback-header string as its content text.
 */
package fr.evralix.app.ui.screens.bpco

import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.app.ui.KwitUiDeps
import fr.evralix.applib.onBackIsLikeOnClick
import fr.evralix.model.ui.KwitPalette

class BpcoReminderEndScreen(deps: KwitUiDeps): BpcoBaseScreen(
    deps,
    deps.images.azClipboard,
    getLocalized(R.string.bpcoReminderContextHeader),
    KwitPalette.kwitGreen.color,
    getLocalized(R.string.bpcoReminderRespiratoryExaminationDoneFeedbackHeader),
    getLocalized(R.string.buttonFinish)
) {
    /**
     * Ties the back action to the finish button's click, so going back also runs the callback that
     * completes the finisher.
     */
    init {
        finishButton.onBackIsLikeOnClick()
    }
}
