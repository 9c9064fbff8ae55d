/*
 * Runs the given outside action on the main screen with no extra handling.
 */
package fr.evralix.app.ui.screens

import fr.evralix.app.OutsideAction

private suspend fun MainScreen.firstLoadOutsideAction(action: OutsideAction) {
    runOutsideAction(action)
}
