/*
 * A suspending action that forwards to handleOnClick on the sheet's emailButton.
 */
package fr.evralix.app.ui.loci

private class AuthSheetMoveToEmailClick(private val sheet: AuthLocus.AuthSheet) : suspend () -> Unit {

    override suspend fun invoke() {
        sheet.emailButton.handleOnClick()
    }

}
