/*
 * Validates the email, runs the reset task, shows a confirmation toast, then returns to the email
 * state.
 */
package fr.evralix.app.ui.loci

import fr.evralix.model.ModelValidation

suspend fun AuthLocus.AuthSheet.sendPasswordReset(locus: AuthLocus) {
    val validEmail = emailField.getValidValue(true, ModelValidation::isEmailValid) ?: return
    // A null result ends here, with no toast or move.
    locus.runFirAuthTask { resetPassword(validEmail) } ?: return
    locus.screen.toast(locus.s.confirmationPasswordReset)
    moveToEmail()
}
