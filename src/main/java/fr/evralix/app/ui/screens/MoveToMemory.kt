/*
 * Selects the dashboard on the main screen and takes no arguments.
 */
package fr.evralix.app.ui.screens

private suspend fun MainScreen.moveToMemory() {
    selectDashboard()
}
