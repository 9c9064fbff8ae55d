/*
 * Asks the page's session for the paywall of the given type with the dashboard source and shows
 * it; a null result throws NullPointerException.
 */
package fr.evralix.app.ui.screens.main.settings

import fr.evralix.model.PaywallSource
import fr.evralix.model.PaywallType

suspend fun showPaywallFor(page: DebugZone.PaywallsPage, type: PaywallType) {
    page.session.getPaywall(type, PaywallSource.dashboard)!!.showAndAwait()
}
