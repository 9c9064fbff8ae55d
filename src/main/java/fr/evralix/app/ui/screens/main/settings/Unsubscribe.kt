/*
 * Runs and awaits the delete-or-unsubscribe flow for the session, passing false as its flag.
 */
package fr.evralix.app.ui.screens.main.settings

import fr.evralix.app.ui.UiUserSession

suspend fun Unsubscribe(session: UiUserSession) {
    DeleteOrUnsubcribeFlow(session, false).showAndAwait()
}
