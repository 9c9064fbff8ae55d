/*
 * Shows a blocking paywall whose source depends on isDelete, and resets the main view when it
 * returns true.
 */
package fr.evralix.app.ui.screens.main.settings

import fr.evralix.model.PaywallSource
import fr.evralix.model.PaywallType

suspend fun DeleteOrUnsubcribeFlow.onTooExpensivePage() {
  if (session.showPaywallBlocking(PaywallType.accountDeletion, if (isDelete) PaywallSource.accountDeletion else PaywallSource.unsubscribe)) {
    cachedViews.main?.resetAfterChangingPremium()
  }
}
