/*
 * Moves the auth sheet to its email state, suspending until done.
 */
package fr.evralix.app.ui.loci

suspend fun AuthLocus.AuthSheet.forgotPasswordToEmail() {
    moveToEmail()
}
