/*
 * Opens the diary, then calls goBackToMain on the given input.
 */
package fr.evralix.app.ui.screens

import fr.evralix.app.ui.screens.main.cp.CPInputDiaryEvent

private suspend fun MainScreen.buttonPlusAction(input: CPInputDiaryEvent) {
    openDiary()
    input.goBackToMain()
}
