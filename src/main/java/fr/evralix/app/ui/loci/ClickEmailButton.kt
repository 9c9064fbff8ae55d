/*
 * Invokes the email button's click handler from the auth sheet, suspending until it returns.
 */
package fr.evralix.app.ui.loci

suspend fun AuthLocus.AuthSheet.clickEmailButton() {
    emailButton.handleOnClick()
}
