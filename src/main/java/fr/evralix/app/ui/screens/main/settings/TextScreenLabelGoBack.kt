/*
 * A suspending Label handler that calls goBack on the owning text screen's nav.
 */
package fr.evralix.app.ui.screens.main.settings

import fr.evralix.applib.views.Label

internal class TextScreenLabelGoBack(private val screen: DebugZone.TextScreen) {
    suspend operator fun invoke(it: Label) {
        screen.nav.goBack()
    }
}
