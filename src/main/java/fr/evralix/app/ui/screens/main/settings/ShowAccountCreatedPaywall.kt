/*
 * Builds a ClassicPaywall from the page's session with the accountCreated source, then shows it
 * through the suspending showAndAwait.
 */
package fr.evralix.app.ui.screens.main.settings

import fr.evralix.app.ui.paywall.ClassicPaywall
import fr.evralix.model.PaywallSource

suspend fun showAccountCreatedPaywall(page: DebugZone.PaywallsPage) {
    ClassicPaywall(page.session, PaywallSource.accountCreated).showAndAwait()
}
