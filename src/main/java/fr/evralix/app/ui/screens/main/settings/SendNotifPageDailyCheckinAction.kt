/*
 * Schedules a daily check-in reminder for today's date, due one second from now, with a 10:00:00
 * time of day and the model's display name.
 */
package fr.evralix.app.ui.screens.main.settings

import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.LocalDate
import fr.evralix.stdlib.TimeOfDay
import fr.evralix.stdlib.seconds

class SendNotifPageDailyCheckinAction(val page: DebugZone.SendNotifPage, val zone: DebugZone, val notifPage: DebugZone.SendNotifPage) {
  suspend fun invoke() {
    // The notification is built from notifPage's factory and model, but it is scheduled through
    // page's app.
    val notif = notifPage.nf.createDailyCheckinReminder(LocalDate.today().asInt, Instant.now() + 1.seconds,
      TimeOfDay(10, 0, 0), notifPage.model.displayName)
    page.app.localNotifications.schedule(listOf(notif))
    zone.toast("Notif published")
  }
}
