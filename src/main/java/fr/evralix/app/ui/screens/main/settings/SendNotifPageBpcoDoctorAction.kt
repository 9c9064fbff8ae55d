/*
 * Builds one BPCO doctor reminder due one second from now, schedules it through the app's local
 * notifications and toasts a confirmation.
 */
package fr.evralix.app.ui.screens.main.settings

import fr.evralix.app.KwitNotificationFactory
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.seconds

class SendNotifPageBpcoDoctorAction(val factory: KwitNotificationFactory, val page: DebugZone.SendNotifPage, val zone: DebugZone) {
  suspend fun invoke() {
    val notif = factory.createBPCODoctorReminderNotification(Instant.now() + 1.seconds)
    // The scheduler takes a list, so the single notification is wrapped.
    page.app.localNotifications.schedule(listOf(notif))
    zone.toast("Notif published")
  }
}
