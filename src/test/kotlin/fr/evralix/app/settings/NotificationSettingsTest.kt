package fr.evralix.app.settings

import android.Manifest
import android.app.AlarmManager
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import fr.evralix.android.R
import fr.evralix.android.runUntil
import fr.evralix.applib.android.kViewOrNull
import fr.evralix.stdlib.TimeOfDay
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.LocalDate
import java.time.ZoneId

/** Job 35: in Settings → Notifications, the check-in reminders turned on and their time picked are stored, and the reminder rescheduled. */
@RunWith(RobolectricTestRunner::class)
class NotificationSettingsTest {
    @Test
    fun aPickedCheckinTimeIsStoredAndTheReminderRescheduled() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val (activity, session) = openSettings()
        activity.tap(activity.getString(R.string.settingsNotifications))

        // The check-in row's switch turns the category on; its time row then shows.
        val checkinHeader = activity.textView(activity.getString(R.string.settingsNotifDailyCheckinHeader))
        siblingsOf(checkinHeader).filterIsInstance<SwitchCompat>().single().performClick()
        // The time shown (the default until one is picked) opens the picker: 18:30 is picked.
        val timeHeader = activity.textView(activity.getString(R.string.settingsNotifScheduleTime))
        tap(siblingsOf(timeHeader).filterIsInstance<TextView>().single { it != timeHeader }.kViewOrNull!!)
        runUntil { ShadowDialog.getLatestDialog() is TimePickerDialog }
        val picker = ShadowDialog.getLatestDialog() as TimePickerDialog
        picker.updateTime(18, 30)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        runUntil { session.app.localState.dailyCheckinReminderTimeOfDay != null }
        assertEquals(TimeOfDay(18, 30, 0), session.app.localState.dailyCheckinReminderTimeOfDay)
        // Tomorrow's check-in reminder is set at 18:30 (reminders are kept out of the night).
        val tomorrow = LocalDate.now().plusDays(1).atTime(18, 30).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
        runUntil { alarms.scheduledAlarms.any { it.triggerAtTime == tomorrow } }
    }
}
