/*
 * Checks the email, has the screen run a password reset for it, and on a non-null result shows a
 * confirmation toast and returns to the email step.
 */
package fr.evralix.app.ui.screens

import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.model.ModelValidation

suspend fun AuthScreen.AuthSheet.resetPasswordAndMove(screen: AuthScreen) {
    val validEmail = emailField.getValidValue(true, ModelValidation::isEmailValid) ?: return
    val result = screen.runFirAuthTask { resetPassword(validEmail) }
    // On a null result there is no toast and the step stays.
    if (result != null) {
        screen.display.toast(R.string.confirmationPasswordReset.getLocalized())
        moveToEmail()
    }
}
