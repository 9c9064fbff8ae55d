/*
 * Asks the user to confirm a localized restart prompt, then restarts through the session.
 */
package fr.evralix.app.ui.screens.main.settings

import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.app.ui.restartAfterConfirmation

suspend fun DeleteOrUnsubcribeFlow.onSmokingAgainPage() {
  session.restartAfterConfirmation(R.string.settingsRestartAskConfirmation.getLocalized())
}
