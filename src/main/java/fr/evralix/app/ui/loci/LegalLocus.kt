/*
 * Shows legal pages, one web view per legal section, under a back button in a themed layout. Each
 * web view loads a route built from the device language, the section and the theme id. showModal
 * records the chosen section, logs it to analytics, then presents the layout with a vertical cover
 * transition.
 */
package fr.evralix.app.ui.loci

import fr.evralix.app.ui.KwitUiDeps
import fr.evralix.app.ui.KwitUiShortcuts
import fr.evralix.app.ui.themes.Theme
import fr.evralix.applib.NavHelper
import fr.evralix.applib.Transitions
import fr.evralix.applib.views.Button
import fr.evralix.applib.views.LayoutView
import fr.evralix.applib.views.WebView
import fr.evralix.model.routing.AppRoutes
import fr.evralix.model.routing.LegalSection
import fr.evralix.stdlib.CachedFunction
import fr.evralix.stdlib.Margin
import fr.evralix.stdlib.obs.Var

class LegalLocus(deps: KwitUiDeps) : KwitUiShortcuts(deps) {
    private val backButton: Button = vf.backButton { nav.goBack() }
    /**
     * Maps a section to a web view whose address combines the device language code, that section
     * and the current theme id.
     */
    private val webViews = fr.evralix.stdlib.CachedFunction<LegalSection, WebView> { section ->
        vf.webView().apply {
            val languageCodeString = vf.deps.device.locale.languageCodeString
            goTo(vf.app.host / AppRoutes.legalForMobileRoute.relRef(
                languageCodeString to section to model.themeId,
            ))
        }
    }
    private var shownSection: LegalSection by Var(LegalSection.PRIVACY_POLICY)
    val to: LayoutView = withThemeBackground(vf.layoutView {
        // Back Button
        wrapIn(Margin(bottom = Theme.stdVMargin)) {
            val positioner = _internalGetOrPutPositioner(backButton)
            positioner.top = 0f
            positioner.left = 0f
            _internalFinishAt(positioner)
        }

        // Web page
        val positioner = _internalGetOrPutPositioner(webViews(shownSection))
        // The web view starts right below the back button's margin and fills the remaining height
        // and full width.
        positioner.top = backButton.bottom
        positioner.bottom = ymax!!
        positioner.width = xmax!!
        _internalFinishAt(positioner)
    })
    /**
     * The back button's callback reads nav only when tapped, so declaring nav after the layout it
     * wraps works.
     */
    private val nav = NavHelper(to, Transitions.coverVertical)

    /**
     * The section is set before showing, so the layout reading shownSection sees the requested
     * page.
     */
    suspend fun showModal(section: LegalSection) {
        shownSection = section
        analytics.logScreen_legal(section)
        nav.show(screen.root)
    }

    fun getWebView(section: LegalSection): WebView = webViews(section)
}
