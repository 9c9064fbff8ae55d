/*
 * Schedules a notification for several unlocked goals, with the count fixed at 5, due one second
 * from now, then toasts a confirmation.
 */
package fr.evralix.app.ui.screens.main.settings

import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.seconds

class SendNotifPageMultipleGoalsAction(val page: DebugZone.SendNotifPage, val zone: DebugZone, val notifPage: DebugZone.SendNotifPage) {
  suspend fun invoke() {
    val notif = notifPage.nf.createMultipleGoalsUnlockedNotification(Instant.now() + 1.seconds, 5)
    page.app.localNotifications.schedule(listOf(notif))
    zone.toast("Notif published")
  }
}
