/*
 * Ignores the received event and only finishes the plus screen, moving to the journal.
 */
package fr.evralix.app.ui.screens.main.plus

import fr.evralix.model.DiaryEvent

suspend fun SmokedCardEventAction(screen: PlusScreen, event: DiaryEvent) {
    screen.finishAndMoveToJournal()
}
