/*
 * Routes each URI opened through Compose's UriHandler to a new modal WebScreen built from the
 * stored UI dependencies.
 */
package fr.evralix.android.uicontrols.general

import androidx.compose.ui.platform.UriHandler
import fr.evralix.app.ui.KwitUiDeps
import fr.evralix.app.ui.screens.WebScreen
import fr.evralix.stdlib.extensions.launchMain

data class KwitUriHandler(val deps: KwitUiDeps)   : UriHandler{
    override fun openUri(uri: String) {
        launchMain { 
            val screen = WebScreen(deps)
            screen.showModal(uri)
        }
    }
}
