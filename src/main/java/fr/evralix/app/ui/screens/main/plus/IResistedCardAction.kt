/*
 * Opens the diary-event input flow for a craving; once the flow hands back an event, the plus
 * screen closes into the journal.
 */
package fr.evralix.app.ui.screens.main.plus

import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.screens.main.plus.diaryeventpages.InputDiaryEventFlow
import fr.evralix.model.DiaryEvent

suspend fun IResistedCardAction(session: UiUserSession, screen: PlusScreen) {
    screen.run {
        // The event is passed on, but the callee does not use it.
        InputDiaryEventFlow(session, DiaryEvent.Type.craving).run { event -> IResistedCardEventAction(screen, event) }
    }
}
