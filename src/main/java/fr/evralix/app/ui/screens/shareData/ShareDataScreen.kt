/*
 * Shows an introductory page explaining data sharing, and when its button is pressed asks a cloud
 * function for a dashboard link and hands it to the platform share service. A single path runs
 * from show through the page's click handler into requestShareLink. The root content captured when
 * the screen is constructed is where the user is returned after the request, whether or not
 * sharing succeeded.
 */
package fr.evralix.app.ui.screens.shareData

import fr.evralix.android.R
import fr.evralix.android.extensions.localized
import fr.evralix.android.extensions.put
import fr.evralix.app.ui.KwitBaseSessionShortcuts
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.screens.reusable.BasicPresentationScreen
import fr.evralix.app.ui.themes.ThemeFonts
import fr.evralix.applib.KView
import fr.evralix.applib.Transitions
import fr.evralix.applib.blockWithLoader
import fr.evralix.model.firebase.KwitCloudFunctions
import fr.evralix.model.ui.KwitPalette
import fr.evralix.stdlib.firebase.FirObj
import fr.evralix.stdlib.ms
import fr.evralix.stdlib.ui.HGravity

class ShareDataScreen(session: UiUserSession) : KwitBaseSessionShortcuts(session) {
    suspend fun show() {
        this.newShareDataPage(session).show()
    }

    /**
     * Read once at construction, so it holds the view that was showing before this page was
     * displayed.
     */
    private val source: KView? = display.root.content

    private fun newShareDataPage(session: UiUserSession): BasicPresentationScreen = BasicPresentationScreen(session.deps).apply {
        canGoBack = false
        // Header
        headerText %= R.string.shareDataViewHeader.localized
        headerDrawing %= images.doctorShareAvatar
        headerTint %= KwitPalette.blue.color
        // Button
        buttonText %= R.string.buttonContinue.localized
        // Content
        content %= vf.label()(HGravity.LEFT).multiline(true)(R.string.shareDataViewText.localized).invoke(ThemeFonts::regular14Secondary)
        // The click handler is the only route into requestShareLink.
        onClick %= { requestShareLink() }
        canGoBack = true
    }

    private suspend fun requestShareLink() {
        display.blockWithLoader(vf, 300.ms) {
            // Try to request a link
            try {
                // The cloud function is called with an empty FirObj, so the request carries no
                // arguments from this screen.
                val response: FirObj<KwitCloudFunctions.PrepareHcpDashboardDataResponseFS>? =
                    deps.app.cloudFunctions.call(KwitCloudFunctions.prepareHcpDashboard, FirObj()) as FirObj<KwitCloudFunctions.PrepareHcpDashboardDataResponseFS>?
                val link: String? = response?.get(KwitCloudFunctions.PrepareHcpDashboardDataResponseFS.url)
                    ?: throw IllegalStateException("Missing share link")
                // A missing response or url is reported as an error instead of being shared.
                services.share.share("Kwit", R.string.shareDataLinkText.localized.put("link", link.toString()))
            } catch (e: Exception) {
                // Any failure, including a null response or missing url, ends here as a toast, and
                // the link is not shared.
                showErrorToast(e)
            }
        }
        // Runs after the loader block on both success and failure, returning to the view captured
        // in source.
        display.navigate(source!!, Transitions.revealVertical)
    }
}
