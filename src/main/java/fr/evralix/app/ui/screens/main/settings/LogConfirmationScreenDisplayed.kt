package fr.evralix.app.ui.screens.main.settings

import fr.evralix.app.KwitAppAnalytics

// Logs that the account deletion confirmation screen was displayed.
fun DeleteOrUnsubcribeFlow.logConfirmationScreenDisplayed() {
    // Not a suspend function, so it can be called outside a coroutine.
    KwitAppAnalytics.getInstance().logAccountDeletionConfirmationScreenDisplayed()
}
