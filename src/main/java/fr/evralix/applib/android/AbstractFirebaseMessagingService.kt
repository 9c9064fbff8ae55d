/*
 * Turns each received push message into a system notification built from the subclass's channel,
 * small icon and color. It is posted only when notification permission is granted. Any error is
 * caught and logged: cancellations at debug level, anything else as an error when error logging is
 * enabled. Subclasses also handle new push tokens.
 */
package fr.evralix.applib.android

import android.Manifest
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import fr.evralix.stdlib.LoggingLevel
import fr.evralix.stdlib.datatypes.Color
import fr.evralix.stdlib.debug
import fr.evralix.stdlib.logger
import java.util.concurrent.CancellationException

abstract class AbstractFirebaseMessagingService: FirebaseMessagingService() {
    /**
     * Kept abstract so every subclass must supply its own token handling.
     */
    abstract override fun onNewToken(token: String)

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        try {
            super.onMessageReceived(remoteMessage)
            // A message with no notification payload makes the !! throw, and the catch below logs
            // it, so nothing is shown.
            val notification = NotificationCompat.Builder(this, getChannel(remoteMessage))
                .setContentTitle(remoteMessage.notification!!.title)
                .setContentText(remoteMessage.notification!!.body)
                .setSmallIcon(getSmallIcon())
                .setColor(getColor().argb)
                .build()
            val notificationManager = NotificationManagerCompat.from(applicationContext)
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED)
                // The id comes from the message id, so a repeated message id replaces its earlier
                // notification; messages without one all use 0 and replace each other.
                notificationManager.notify(remoteMessage.messageId?.hashCode() ?: 0, notification)
        } catch (e: Throwable) {
            // Cancellation is expected during shutdown, so it is logged at debug level rather than
            // as an error.
            if (e is CancellationException) {
                logger.debug { "Cancelled: " }
            } else if (logger.isErrorEnabled) {
                logger.log(LoggingLevel.ERROR, "Error: ", e)
            }
        }
    }

    abstract fun getSmallIcon(): Int
    abstract fun getColor(): Color
    abstract fun getChannel(remoteMessage: RemoteMessage): String
}
