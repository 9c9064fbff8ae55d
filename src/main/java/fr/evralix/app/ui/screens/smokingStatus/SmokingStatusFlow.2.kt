package fr.evralix.app.ui.screens.smokingStatus

import fr.evralix.android.R
import fr.evralix.android.extensions.localized
import fr.evralix.app.ui.KwitUiDeps
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.restartAfterConfirmation
import fr.evralix.app.ui.screens.reusable.BasicPresentationScreen
import fr.evralix.app.ui.themes.ThemeFonts
import fr.evralix.applib.views.Label
import fr.evralix.model.ui.KwitPalette
import fr.evralix.stdlib.ui.HGravity

internal fun newNonSmokerScreen(deps: KwitUiDeps, onClose: suspend () -> Unit): BasicPresentationScreen = BasicPresentationScreen(deps).apply {
    // With back navigation off, the screen is left only through its buttons.
    canGoBack = false
    headerText %= R.string.smokingStatusNonSmokerFeedbackHeader.localized
    headerDrawing %= images.breadCelebration
    headerTint %= KwitPalette.orange.color
    buttonText %= R.string.buttonClose.localized
    content %= invoke( vf.label().invoke(HGravity.LEFT).multiline(true).invoke(R.string.smokingStatusNonSmokerFeedbackText.localized), ThemeFonts::regular14Secondary )
    onClick %= onClose
}
/**
 * Reuses the non-smoker screen, so tint, button text, close action and the left-aligned label come
 * from there; only header, drawing and text are replaced. The label cast below depends on content
 * still being that Label.
 */
internal fun newOccasionalSmokerScreen(deps: KwitUiDeps, onClose: suspend () -> Unit): BasicPresentationScreen = newNonSmokerScreen(deps, onClose).apply {
    canGoBack = false
    headerText %= R.string.smokingStatusOccasionalSmokerFeedbackHeader.localized
    headerDrawing %= images.greenGratitude
    (content() as Label).label %= R.string.smokingStatusOccasionalSmokerFeedbackText.localized
}
internal fun newRegularSmokerScreen(session: UiUserSession, onClose: suspend () -> Unit): BasicPresentationScreen = BasicPresentationScreen(session.deps).apply {
    canGoBack = false
    headerText %= R.string.smokingStatusRegularSmokerFeedbackHeader.localized
    headerDrawing %= images.supportCheering
    headerTint %= KwitPalette.orange.color
    buttonText %= R.string.smokingStatusRestartAction.localized
    content %= invoke( vf.label().invoke(HGravity.LEFT).multiline(true).invoke(R.string.smokingStatusRegularSmokerFeedbackText.localized), ThemeFonts::regular14Secondary )
    // Restart runs only after the user confirms; the second button below closes without
    // restarting.
    onClick %= { session.restartAfterConfirmation(R.string.settingsRestartAskConfirmation.localized) }

    notNow %= clearButton(vf, R.string.buttonClose.localized, onClose)
}
