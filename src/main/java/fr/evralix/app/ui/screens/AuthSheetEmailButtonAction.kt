/*
 * Suspending action that calls moveToEmail on the given auth sheet.
 */
package fr.evralix.app.ui.screens

private class AuthSheetEmailButtonAction(private val sheet: AuthScreen.AuthSheet) : suspend () -> Unit {
    override suspend fun invoke() = sheet.moveToEmail()
}
