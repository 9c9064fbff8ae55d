/*
 * Dismisses the restart sheet's dialog, then restarts the app flow for the page's session.
 */
package fr.evralix.app.ui.screens.main.settings

import fr.evralix.android.features.settings.views.RestartEraseType
import fr.evralix.app.ui.appflow.KwitAppFlow

suspend fun RestartSheetActionButton(sheet: MainSettingsPage.RestartSheet, page: MainSettingsPage) {
    sheet.dialog.dismiss()
    // Erase types follow switch order: both selected gives trophies then diary, and neither gives
    // an empty list.
    KwitAppFlow(page.session.deps).restart(page.session, buildList {
        if (sheet.trophySwitch.selected)
            add(RestartEraseType.trophies)
        if (sheet.notesSwitch.selected)
            add(RestartEraseType.diary)
    })
}
