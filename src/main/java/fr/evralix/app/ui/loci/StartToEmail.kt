/*
 * Switches the auth sheet to its email state through moveToEmail.
 */
package fr.evralix.app.ui.loci

suspend fun AuthLocus.AuthSheet.startToEmail() {
    moveToEmail()
}
