/*
 * Opens the share-data screen for the given user session.
 */
package fr.evralix.app.ui.screens.main.settings

import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.screens.shareData.ShareDataScreen

suspend fun ShareMyData(session: UiUserSession) {
    ShareDataScreen(session).show()
}
