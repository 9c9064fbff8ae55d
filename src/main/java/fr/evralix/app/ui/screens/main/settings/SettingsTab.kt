/*
 * The settings tab of the main screen is a scene view built lazily around the main settings page.
 * Its reset navigates back to that page with a horizontal reveal.
 */
package fr.evralix.app.ui.screens.main.settings

import fr.evralix.app.ui.KwitSessionProxyKView
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.screens.MainScreen
import fr.evralix.applib.Transitions
import fr.evralix.applib.views.SceneView

class SettingsTab(session: UiUserSession) : KwitSessionProxyKView(session), MainScreen.TopLevelTab {
    override val realView: SceneView by lazy { vf.sceneView(main) }

    private val main by lazy { MainSettingsPage(session) }

    override suspend fun reset() {
        realView.navigate(main, Transitions.revealHorizontal)
    }
}
