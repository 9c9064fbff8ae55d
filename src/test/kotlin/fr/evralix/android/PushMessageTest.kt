/*
 * Checks that a push message handed to the messaging service posts a notification whose tap
 * carries the community message to open. It builds a messaging-event intent aimed at this package,
 * checks that the manifest resolves it to KwitFirebaseMessagingService, then calls
 * onMessageReceived directly with a RemoteMessage built from the intent's extras. It then waits
 * for the posted notification, checks its text and parses its tap intent back into an
 * OutsideAction.
 */
package fr.evralix.android

import android.Manifest
import android.app.NotificationManager
import android.content.Intent
import com.google.firebase.messaging.RemoteMessage
import fr.evralix.app.OutsideAction
import fr.evralix.model.community.CommunityNotifType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Job 45: a push message given to the manifest's messaging service is shown, its tap carrying the community message to open. */
@RunWith(RobolectricTestRunner::class)
class PushMessageTest {
    @Test
    fun aPushMessageIsShownWithItsMessageToOpen() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // The gcm.notification keys give the shown title and body; "type" and "messageId" are the
        // data entries the tap must carry back as comment and "c42".
        val message = Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName)
            .putExtra("google.message_id", "m1").putExtra("gcm.n.e", "1")
            .putExtra("gcm.notification.title", "New reply").putExtra("gcm.notification.body", "Someone answered you")
            .putExtra("type", "comment").putExtra("messageId", "c42")
        // The !! fails the test when no service in the manifest answers this action for the
        // package.
        val service = app.packageManager.resolveService(message, 0)!!.serviceInfo
        assertEquals(KwitFirebaseMessagingService::class.java.name, service.name)
        // As firebase-messaging hands the intent's message to the service (its own dispatch thread does not run here).
        Robolectric.buildService(KwitFirebaseMessagingService::class.java, message).create().get().onMessageReceived(RemoteMessage(message.extras!!))

        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        runUntil { notifications.allNotifications.isNotEmpty() }
        val shown = notifications.allNotifications.single()
        assertEquals("Someone answered you", shown.extras.getCharSequence(android.app.Notification.EXTRA_TEXT).toString())
        val tap = shadowOf(shown.contentIntent).savedIntent
        // Each tap extra is read back as a string into a map, the form parseOutsideAction takes.
        val data = tap.extras!!.keySet().associateWith { tap.getStringExtra(it)!! }
        assertEquals(OutsideAction.ActionShowMessage(CommunityNotifType.comment, "c42"), OutsideAction.parseOutsideAction(data))
    }
}
