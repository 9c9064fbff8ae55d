/*
 * Responds to a craving event by selecting the dashboard on the main screen.
 */
package fr.evralix.app.ui.screens

import fr.evralix.model.DiaryEvent

private suspend fun MainScreen.moveToCraving(event: DiaryEvent) {
    selectDashboard()
}
