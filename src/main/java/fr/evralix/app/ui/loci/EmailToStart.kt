/*
 * Sends the auth sheet back to its start state through moveToStart.
 */
package fr.evralix.app.ui.loci

suspend fun AuthLocus.AuthSheet.emailToStart() {
    moveToStart()
}
