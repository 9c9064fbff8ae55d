/*
 * Triggers the sheet's email button as if clicked, through its handleOnClick.
 */
package fr.evralix.app.ui.screens

private class AuthSheetMoveToEmailClick(private val sheet: AuthScreen.AuthSheet) : suspend () -> Unit {
    override suspend fun invoke() {
        sheet.emailButton.handleOnClick()
    }
}
