/*
 * Shows a web page as a modal that closes on back. The section overload finds a URL template by
 * the section's config key and builds the URL from it and the locale's language code. The string
 * overload loads that URL and waits until the finisher completes, then hides the screen.
 */
package fr.evralix.app.ui.screens

import android.net.Uri
import fr.evralix.app.ui.KwitProxyKView
import fr.evralix.app.ui.KwitUiDeps
import fr.evralix.applib.KView
import fr.evralix.applib.NavHelper
import fr.evralix.applib.Transitions
import fr.evralix.applib.onBackPressed
import fr.evralix.model.routing.LegalSection
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.seconds
import fr.evralix.stdlib.internalLogMessage
import fr.evralix.stdlib.logger as stdlibLogger
import fr.evralix.stdlib.LoggingLevel
import fr.evralix.stdlib.extensions.Finisher
import fr.evralix.stdlib.extensions.finish
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout

class WebScreen(deps: KwitUiDeps) : KwitProxyKView(deps) {

    /**
     * A new one is made on each showModal(url) call. The back handler finishes it, which ends the
     * wait in showAndAwaitFinishAndHide.
     */
    private lateinit var finisher: Finisher<Unit>

    private val webView = vf.webView()
    override val realView: KView = rootLayoutView {
        val webViewPositioner = _internalGetOrPutPositioner(webView)
        try {
            webViewPositioner.fillParent()
        } catch (e: Throwable) {
            assertionFailed(e)
        }
        _internalFinishAt(webViewPositioner)
    }.onBackPressed {
        finisher.finish()
    }
    private val nav = NavHelper(this, Transitions.coverVertical)

    suspend fun showModal(section: LegalSection) {
        if (logger.isDebugEnabled) {
            logger.log(LoggingLevel.DEBUG, "[#LEGAL] Showing section $section", null)
        }
        // Config URLs are awaited for at most one second
        val templatesByConfigKey = try {
            // If config URLs take longer than one second, the template is null and section.getUrl
            // gets null.
            withTimeout(1.seconds.asMillis) { app.configUrls.await() }
        } catch (e: TimeoutCancellationException) {
            null
        }
        val template = templatesByConfigKey?.get(section.configKey)
        if (stdlibLogger.isDebugEnabled) {
            stdlibLogger.log(LoggingLevel.DEBUG, internalLogMessage("[#LEGAL] Template for $section", template), null)
        }
        val languageCode = locale.languageCode
        if (stdlibLogger.isDebugEnabled) {
            stdlibLogger.log(LoggingLevel.DEBUG, internalLogMessage("[#LEGAL] Language code", languageCode), null)
        }
        val url = section.getUrl(template, languageCode)
        showModal(url)
    }

    suspend fun showModal(url: String) {
        // It is set before the page loads and the screen shows, so back acts on this call's
        // finisher and not on an old one.
        finisher = Finisher()
        webView.goToAsync(Uri.parse(url))
        nav.showAndAwaitFinishAndHide(finisher)
    }
}
