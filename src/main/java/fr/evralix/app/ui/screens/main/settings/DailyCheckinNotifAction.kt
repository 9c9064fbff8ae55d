/*
 * Builds a daily check-in reminder dated one second from now, using today's date, a 15:00:00 time
 * of day and the model's displayName. It schedules the reminder through the app's local
 * notifications, then shows a toast.
 */
package fr.evralix.app.ui.screens.main.settings

import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.LocalDate
import fr.evralix.stdlib.TimeOfDay
import fr.evralix.stdlib.seconds

class DailyCheckinNotifAction(private val inlinePage: DebugZone.SendNotifPage, private val zone: DebugZone, private val page: DebugZone.SendNotifPage) {
    suspend operator fun invoke() {
        val date = Instant.now() + 1.seconds
        val notif = page.nf.createDailyCheckinReminder(LocalDate.today().asInt, date, TimeOfDay(15, 0, 0), page.model.displayName)
        inlinePage.app.localNotifications.schedule(listOf(notif))
        zone.toast("Notif published")
    }
}
