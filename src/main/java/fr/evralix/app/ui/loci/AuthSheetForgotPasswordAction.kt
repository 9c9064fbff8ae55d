/*
 * A suspending action that only calls the sheet's moveToForgotPassword.
 */
package fr.evralix.app.ui.loci

private class AuthSheetForgotPasswordAction(private val sheet: AuthLocus.AuthSheet) : suspend () -> Unit {

    override suspend fun invoke() {
        sheet.moveToForgotPassword()
    }

}
