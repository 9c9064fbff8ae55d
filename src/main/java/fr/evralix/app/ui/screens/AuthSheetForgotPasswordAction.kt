/*
 * Suspending action that calls moveToForgotPassword on the given auth sheet.
 */
package fr.evralix.app.ui.screens

private class AuthSheetForgotPasswordAction(private val sheet: AuthScreen.AuthSheet) : suspend () -> Unit {
    override suspend fun invoke() {
        sheet.moveToForgotPassword()
    }
}
