/*
 * Shows a section's legal page in a web view as a vertically covering modal and logs which section
 * was opened.
 */
package fr.evralix.app.ui.screens

import android.net.Uri
import fr.evralix.app.ui.KwitProxyKView
import fr.evralix.app.ui.KwitUiDeps
import fr.evralix.applib.NavHelper
import fr.evralix.applib.Transitions
import fr.evralix.applib.onBackPressed
import fr.evralix.applib.views.WebView
import fr.evralix.model.routing.LegalSection

class LegalScreen(deps: KwitUiDeps): KwitProxyKView(deps) {
  private val webView = vf.webView()
  /**
   * Back navigates away first, then clears the web view asynchronously.
   */
  override val realView = webView.withThemeBackground().onBackPressed { nav.goBack(); webView.clearAsync() }
  suspend fun showModal(section: LegalSection) {
    navigateToSection(deps, webView, section)
    analytics.logLegalSection(section)
    nav.show(display.root)
  }

  /**
   * Initialized after realView, but it is only read in callbacks and showModal, which run after
   * construction.
   */
  private val nav = NavHelper(this, Transitions.coverVertical)

  companion object {
    // Lets other screens load a section into their own WebView without a LegalScreen.
    fun navigateToSection(deps: KwitUiDeps, view: WebView, section: LegalSection) {
      view.goToAsync(Uri.parse(section.getUrl(deps.app)))
    }
  }
}
