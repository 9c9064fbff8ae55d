/*
 * Schedules six debug reminder notifications in batches so bursts of local notifications can be
 * tested, with the toast shown before any scheduling.
 */
package fr.evralix.app.ui.screens.main.settings

import fr.evralix.app.KwitNotifications
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.extensions.delay
import fr.evralix.stdlib.seconds

class SendNotifPageBurstAction(val zone: DebugZone, val page: DebugZone.SendNotifPage) {
  suspend fun invoke() {
    // The fire time is computed once, so all six notifications share the same instant, three
    // seconds after the tap.
    val instant = Instant.now() + 3.seconds
    zone.toast("Notifs published")
    // Two bursts of three notifications, one second apart
    repeat (2) {
      val rs = (1..3).map {
        // Ids come from the page's counter and advance it, so repeated taps keep numbering; from
        // 0, the batches get ids 0–2 and 3–5.
        val id = page.burstIdStart++
        page.nf.createNotification("DEBUG_$id", instant, id,
          KwitNotifications.reminder, "title$id", "content$id", "", null)
      }
      page.app.localNotifications.schedule(rs)
      delay(1.seconds)
    }
  }
}
