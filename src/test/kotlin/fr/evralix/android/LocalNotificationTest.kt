package fr.evralix.android

import android.Manifest
import android.app.AlarmManager
import android.app.NotificationManager
import fr.evralix.app.KwitNotificationFactory
import fr.evralix.app.OutsideAction
import fr.evralix.app.ui.KwitAppMinimal
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.hours
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Job 43: a reminder scheduled through the app's facade sets an alarm; when it fires, the manifest's publish receiver
 * posts the notification, and a tap on it opens the app on the reminder's action; a signed-in user's craving reminders
 * are scheduled.
 */
@RunWith(RobolectricTestRunner::class)
class LocalNotificationTest {
    @Test
    fun aScheduledReminderIsPostedAndItsTapOpensTheAppOnItsAction() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val minimal = KwitAppMinimal.instance
        val reminder = minimal.notificationFactory.createDailyAffirmationReminder(1, Instant.now() + 3.hours)
        minimal.localNotifications.schedule(listOf(reminder))

        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
        runUntil { alarms.scheduledAlarms.isNotEmpty() }
        val alarm = alarms.scheduledAlarms.single()
        assertEquals(reminder.date.epochMs, alarm.triggerAtTime)
        alarm.operation!!.send()

        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        runUntil { notifications.allNotifications.isNotEmpty() }
        val posted = notifications.allNotifications.single()
        assertEquals(app.getString(R.string.dailyAffirmationNotifBody), posted.extras.getCharSequence(android.app.Notification.EXTRA_TEXT).toString())

        launchWith(shadowOf(posted.contentIntent).savedIntent)
        runUntil { KwitActivity.mainScreenAction != null }
        assertEquals(OutsideAction.ActionShowDailyAffirmation, KwitActivity.mainScreenAction)

        // A signed-in user who never logged a craving gets its reminders, 2, 4 and 6 days after the account's creation.
        launchAppSignedIn()
        val cravingReminders = listOf(2, 4, 6).map { KwitNotificationFactory.keyForUserNeverLoggedCraving(it) }
        runUntil { minimal.localNotifications.debugGetAll().keys.toList().containsAll(cravingReminders) }
    }
}
