package fr.evralix.app.settings

import android.app.AlarmManager
import com.google.firebase.database.FirebaseDatabase
import fr.evralix.android.onMain
import fr.evralix.android.runUntil
import fr.evralix.app.model.AppUserSessionBuilder
import fr.evralix.app.ui.UiUserSession
import fr.evralix.android.shownTexts
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 41: with the user's debugging/debugZone set in the database, Settings shows the debug zone, whose test notification is scheduled. */
@RunWith(RobolectricTestRunner::class)
class DebugZoneTest {
    @Test
    fun theDebugZoneOfAFlaggedUserSendsATestNotification() {
        val (activity, _) = openSettings { session ->
            FirebaseDatabase.getInstance().reference.child("users/${session.model.userId}/debugging/debugZone").setValue(true, null)
            // The flag is read when the user's session is built, as at the next start.
            UiUserSession.current = UiUserSession(session.deps, onMain { AppUserSessionBuilder.build(session.model.profile, session.app) })
        }
        activity.tap("Debug zone")
        activity.tap("Send test notif")
        activity.tap("Send \"Energy level gained\"")
        runUntil { "Notif published" in activity.shownTexts() }
        val alarms = shadowOf(activity.getSystemService(AlarmManager::class.java))
        runUntil { alarms.scheduledAlarms.isNotEmpty() }
    }
}
