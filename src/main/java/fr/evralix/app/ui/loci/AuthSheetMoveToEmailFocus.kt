/*
 * A suspending action that requests input focus for the sheet's passwordField.
 */
package fr.evralix.app.ui.loci

private class AuthSheetMoveToEmailFocus(private val sheet: AuthLocus.AuthSheet) : suspend () -> Unit {

    override suspend fun invoke() {
        sheet.passwordField.requestFocus()
    }

}
