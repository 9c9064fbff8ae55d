/*
 * Navigates back from the given notifications list by calling goBack on its nav.
 */
package fr.evralix.app.ui.screens.main.settings

import fr.evralix.applib.views.Scrollable

suspend fun goBackFromNotifs(notifs: DebugZone.ListNotifs, scrollable: Scrollable) {
    notifs.nav.goBack()
}
