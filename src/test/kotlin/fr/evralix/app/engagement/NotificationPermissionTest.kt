/*
 * Drives the notification invitation in Robolectric: with notifications disabled, the screen is
 * launched for a signed-in user, its button makes the activity request POST_NOTIFICATIONS, and the
 * denial is fed back through onRequestPermissionsResult. The test checks that the refusal is
 * stored and that the services stop asking, then that a second request starts the system's app
 * notification settings for this package.
 */
package fr.evralix.app.engagement

import android.Manifest
import android.app.NotificationManager
import android.content.pm.PackageManager
import fr.evralix.android.R
import fr.evralix.android.onMain
import fr.evralix.android.runUntil
import fr.evralix.app.ui.screens.AskNotificationPermissionScreen
import fr.evralix.app.ui.screens.MainScreen
import fr.evralix.applib.Display
import fr.evralix.stdlib.extensions.launchMain
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Job 44: the diary's invitation asks Android for POST_NOTIFICATIONS; a refusal is stored, so the app asks no more and
 * a later request opens the app's notification settings instead.
 */
@RunWith(RobolectricTestRunner::class)
class NotificationPermissionTest {
    @Test
    fun aRefusedRequestIsStoredAndTheNextRequestOpensTheSettings() {
        // As on a device of SDK 33 or later where the permission is not granted yet.
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        val activity = launchSignedIn(daysSinceQuit = 1)
        activity.closeTrophiesUnlockedAtLaunch()
        runUntil { Display.instance?.navigationManager?.navigationItems?.any { it.view is MainScreen } == true }
        val session = uiSession()
        var shown: Boolean? = null
        // The coroutine sets shown, so after the denial the test polls it with runUntil instead of
        // reading it at once.
        session.display.launchMain { shown = AskNotificationPermissionScreen(session, "diary").maybeShowAndAwait() }
        activity.awaitScreen("invitation") { activity.getString(R.string.notifRequestGoalTitle) in activity.kTexts() }

        activity.kClick(activity.getString(R.string.buttonLetsGo))
        runUntil { shadowOf(activity).lastRequestedPermission != null }
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), request.requestedPermissions.toList())
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // Robolectric does not answer the request by itself: the denial is applied to the app's
        // permissions and delivered with the captured request code, so the awaiting screen can
        // complete.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        runUntil { shown == true }
        assertEquals(false, session.deps.app.localState.lastNotificationPermissionDialogResult.get())
        assertFalse(session.deps.services.shouldAskNotificationPermission)

        // With the refusal stored, this request must start the settings intent instead of a new
        // permission dialog.
        onMain { session.deps.services.notificationsPermission.askForPermissionAndAwaitResponse("settings", session) }
        val settings = shadowOf(activity).nextStartedActivity
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", settings.action)
        assertEquals(activity.packageName, settings.getStringExtra("android.provider.extra.APP_PACKAGE"))
    }
}
