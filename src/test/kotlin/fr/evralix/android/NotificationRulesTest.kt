package fr.evralix.android

import android.app.AlarmManager
import android.content.Intent
import fr.evralix.app.ui.KwitAppMinimal
import fr.evralix.app.insights.launchToMainScreenWith
import fr.evralix.model.CopingAttempt
import fr.evralix.model.CopingStrategy
import fr.evralix.model.DiaryEvent
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.TimeZone
import fr.evralix.stdlib.platform
import fr.evralix.stdlib.hours
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Job 43's rules: a reminder already past sets no alarm; the alarms a restart clears are set again at boot by the manifest's
 * receiver; a cigarette logged before 20:00 gets its relapse reminder at 20:00 that day.
 */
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

        // A cigarette logged at about noon (the device's zone, set so) gets its relapse reminder (D0) at 20:00 that day.
        val zone = String.format("GMT%+03d:00", 12 - java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC")).get(java.util.Calendar.HOUR_OF_DAY))
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone(zone))
        TimeZone.default = platform.timeZone(zone)
        val smokedAt = Instant.now()
        launchToMainScreenWith { it.editor.diaryEventAdded(DiaryEvent(smokedAt, DiaryEvent.Type.cigarette, 6, null, null,
            CopingAttempt(CopingStrategy.smoke, smokedAt, null, null, null)), null) }
        val eightPm = smokedAt.toZonedDateTime().localDate.at(20, 0, 0).atZone().epochMs
        try { runUntil(30_000) { eightPm in alarms.scheduledAlarms.map { it.triggerAtTime } } }
        catch (e: IllegalStateException) { throw AssertionError("No alarm at $eightPm (smoked at ${smokedAt.epochMs}) in ${alarms.scheduledAlarms.map { it.triggerAtTime }}") }
    }
}
