/*
 * Builds a notification from the supplied function, given an instant one second ahead, then
 * schedules it and toasts a confirmation.
 */
package fr.evralix.app.ui.screens.main.settings

import fr.evralix.applib.facades.Notification
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.seconds

private class SendNotifPageNewButtonAction(val buttonDef: (Instant) -> Notification, val page: DebugZone.SendNotifPage, val zone: DebugZone) {
  suspend fun invoke() {
    // The caller's function decides the notification's content, and this class only supplies the
    // due time.
    val notif = buttonDef(Instant.now() + 1.seconds)
    page.app.localNotifications.schedule(listOf(notif))
    zone.toast("Notif published")
  }
}
