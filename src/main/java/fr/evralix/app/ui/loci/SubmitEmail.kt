/*
 * Checks the email and then the password, stopping quietly at the first invalid one. It then hides
 * the keyboard and passes sign-in or sign-up for the action to locus.authenticate.
 */
package fr.evralix.app.ui.loci

import fr.evralix.model.ModelValidation
import fr.evralix.stdlib.business.AuthAction

suspend fun AuthLocus.AuthSheet.submitEmail(locus: AuthLocus, action: AuthAction) {
    val email = emailField.getValidValue(true, ModelValidation::isEmailValid) ?: return
    val password = passwordField.getValidValue(true, ModelValidation::isPasswordValid) ?: return
    locus.screen.hideKeyboard()
    locus.authenticate { locus.services.firAuth.loginOrSignupWithEmail(action, email, password) }
}
