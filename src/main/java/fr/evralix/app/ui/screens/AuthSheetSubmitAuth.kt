/*
 * Checks the email and then the password, returning at the first invalid one, then hides the
 * keyboard, submits the action and passes the email it returns to authenticate.
 */
package fr.evralix.app.ui.screens

import fr.evralix.model.ModelValidation
import fr.evralix.stdlib.business.AuthAction

suspend fun AuthScreen.AuthSheet.submitAuth(screen: AuthScreen, action: AuthAction) {
    val email = emailField.getValidValue(true, ModelValidation::isEmailValid) ?: return
    val password = passwordField.getValidValue(true, ModelValidation::isPasswordValid) ?: return
    screen.display.hideKeyboard()
    val email_ = submitEmailAuthAction(screen, action, email, password)
    screen.authenticate(email_)
}
