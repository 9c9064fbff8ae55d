package fr.evralix.app.ui.screens.main.settings

import fr.evralix.app.ui.appflow.KwitAppFlow
import fr.evralix.applib.Transitions

// Deleting: log out with the collected request. Unsubscribing: save the request as the unsubscribe reason, reset the
// main screen and open the subscription management page.
suspend fun DeleteOrUnsubcribeFlow.finishDeletionOrUnsubscribe() {
    if (isDelete) {
        KwitAppFlow(session.deps).logout(session, deleteUser)
    } else {
        editor.setUnsubscribeReason(deleteUser)
        session.cachedViews.main?.resetAfterChangingPremium(Transitions.replace)
        // Throws if the subscription info isn't loaded or has no management URL, after the reason
        // was already saved.
        app.browser.openBrowser(app.rcat.info.value!!.getOrThrow().managementURL!!)
    }
}
