package fr.evralix.android

import android.app.AlarmManager
import android.content.Intent
import fr.evralix.app.ui.KwitAppMinimal
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.hours
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Job 43's rules: a reminder already past sets no alarm; the alarms a restart clears are set again at boot by the manifest's receiver. */
@RunWith(RobolectricTestRunner::class)
class NotificationRulesTest {
    @Test
    fun pastRemindersAreDroppedAndAlarmsComeBackAtBoot() {
        val app = RuntimeEnvironment.getApplication()
        val minimal = KwitAppMinimal.instance
        val factory = minimal.notificationFactory
        val future = factory.createDailyAffirmationReminder(2, Instant.now() + 3.hours)
        minimal.localNotifications.schedule(listOf(factory.createDailyAffirmationReminder(1, Instant.now() - 30.hours), future))

        val alarmManager = app.getSystemService(AlarmManager::class.java)!!
        val alarms = shadowOf(alarmManager)
        runUntil { alarms.scheduledAlarms.isNotEmpty() }
        assertEquals(listOf(future.date.epochMs), alarms.scheduledAlarms.map { it.triggerAtTime })

        // A restart clears the alarms; the boot broadcast sets them again from the stored ones.
        alarmManager.cancel(alarms.scheduledAlarms.single().operation!!)
        assertEquals(0, alarms.scheduledAlarms.size)
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.packageName))
        runUntil { alarms.scheduledAlarms.isNotEmpty() }
        assertEquals(listOf(future.date.epochMs), alarms.scheduledAlarms.map { it.triggerAtTime })
    }
}
