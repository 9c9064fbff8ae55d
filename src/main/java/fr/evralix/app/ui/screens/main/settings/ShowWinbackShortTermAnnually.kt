/*
 * Builds a WinbackShortTerm paywall from the page's session, with the dashboard source and the
 * winbackAnnually offer, then shows it through showAndAwait.
 */
package fr.evralix.app.ui.screens.main.settings

import fr.evralix.app.ui.paywall.WinbackShortTerm
import fr.evralix.model.PaywallSource
import fr.evralix.model.WinbackOffer

suspend fun showWinbackShortTermAnnually(page: DebugZone.PaywallsPage) {
    WinbackShortTerm(page.session, PaywallSource.dashboard, WinbackOffer.winbackAnnually).showAndAwait()
}
