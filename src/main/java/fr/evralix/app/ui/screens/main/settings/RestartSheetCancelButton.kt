/*
 * Dismisses the restart sheet's dialog without restarting anything or reading its switches.
 */
package fr.evralix.app.ui.screens.main.settings

suspend fun RestartSheetCancelButton(sheet: MainSettingsPage.RestartSheet) {
    sheet.dialog.dismiss()
}
