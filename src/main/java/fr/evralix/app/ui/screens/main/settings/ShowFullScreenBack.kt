/*
 * Goes back through the settings page's navigator, whatever view triggered it.
 */
package fr.evralix.app.ui.screens.main.settings

import fr.evralix.applib.views.DrawingView

suspend fun MainSettingsPage.ShowFullScreenBack(view: DrawingView) {
    nav.goBack()
}
