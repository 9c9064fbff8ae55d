/*
 * Moves input focus on the sheet to its password field.
 */
package fr.evralix.app.ui.screens

private class AuthSheetMoveToEmailFocus(private val sheet: AuthScreen.AuthSheet) : suspend () -> Unit {
    override suspend fun invoke() {
        sheet.passwordField.requestFocus()
    }
}
