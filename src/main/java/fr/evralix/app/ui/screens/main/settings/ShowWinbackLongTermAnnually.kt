/*
 * Builds a WinbackLongTerm paywall from the page's session, with the dashboard source and the
 * winbackAnnually offer, then shows it through showAndAwait.
 */
package fr.evralix.app.ui.screens.main.settings

import fr.evralix.app.ui.paywall.WinbackLongTerm
import fr.evralix.model.PaywallSource
import fr.evralix.model.WinbackOffer

suspend fun showWinbackLongTermAnnually(page: DebugZone.PaywallsPage) {
    WinbackLongTerm(page.session, PaywallSource.dashboard, WinbackOffer.winbackAnnually).showAndAwait()
}
