/*
 * Builds an energy-level-change notification for level 10, dated one second from now. It schedules
 * the notification through the app's local notifications, then shows a confirmation toast.
 */
package fr.evralix.app.ui.screens.main.settings

import fr.evralix.model.EnergyLevel
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.seconds

class EnergyLevelNotifAction(private val inlinePage: DebugZone.SendNotifPage, private val zone: DebugZone, private val page: DebugZone.SendNotifPage) {
    suspend operator fun invoke() {
        val date = Instant.now() + 1.seconds
        val notif = page.nf.createEnergyLevelChangeNotification(EnergyLevel(10).asInt, date)
        inlinePage.app.localNotifications.schedule(listOf(notif))
        zone.toast("Notif published")
    }
}
