package fr.evralix.app.ui.screens.main.settings

import fr.evralix.app.OutsideAction
import fr.evralix.applib.facades.Notification

// Replays the notification's click action through the most recently registered handler.
private fun runNotifClickAction(notif: Notification, notifs: DebugZone.ListNotifs) {
    // Notifications without click data never reach the parser or handler.
    notif.onClickData?.let { OutsideAction.parseOutsideAction(it) }?.let {
        // With no registered handler, the parsed action is dropped without error.
        notifs.deps.context.onOutsideAction.lastOrNull()?.invoke(it)
    }
}
