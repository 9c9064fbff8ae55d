/*
 * Schedules a goal-unlocked notification for the first entry of Goals.allGoals, due one second
 * from now, then toasts a confirmation.
 */
package fr.evralix.app.ui.screens.main.settings

import fr.evralix.model.goals.Goals
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.seconds

class SendNotifPageGoalUnlockedAction(val page: DebugZone.SendNotifPage, val zone: DebugZone, val notifPage: DebugZone.SendNotifPage) {
  suspend fun invoke() {
    // first() throws if the goal list is empty.
    val notif = notifPage.nf.createGoalUnlockedNotification(Instant.now() + 1.seconds, Goals.allGoals.first())
    page.app.localNotifications.schedule(listOf(notif))
    zone.toast("Notif published")
  }
}
