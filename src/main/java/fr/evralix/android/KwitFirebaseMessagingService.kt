/*
 * Bridges Firebase Cloud Messaging to the app. New tokens go to FcmFacade.fcmToken. Each received
 * message becomes an FcmMessage, which is handed to KwitFcm together with KwitAppMinimal.instance.
 * The icon, color and channel that the base service asks for come from the minimal app, ClearTheme
 * and KwitNotifications.
 */
package fr.evralix.android

import com.google.firebase.messaging.RemoteMessage
import fr.evralix.app.KwitFcm
import fr.evralix.app.KwitNotifications
import fr.evralix.app.ui.KwitAppMinimal
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.applib.android.AbstractFirebaseMessagingService
import fr.evralix.applib.facades.FcmFacade
import fr.evralix.applib.facades.FcmMessage
import fr.evralix.applib.facades.FcmNotification
import fr.evralix.applib.facades.NotificationChannel

/**
 * Receives the FCM messages and hands them on to [KwitFcm], which publishes them as local notifications.
 */
class KwitFirebaseMessagingService : AbstractFirebaseMessagingService() {
    override fun onNewToken(token: String) {
        FcmFacade.fcmToken.remAssign(token)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        val notification = remoteMessage.notification?.let {
            // A missing title becomes empty, and the id is the hash of the message id, or 0 when
            // there is none; a message without a notification part gives a null notification.
            FcmNotification(it.title ?: "", it.body, channel(remoteMessage), remoteMessage.messageId?.hashCode() ?: 0, remoteMessage.data)
        }
        KwitFcm.onFcmMessageReceived(FcmMessage(notification), KwitAppMinimal.instance)
    }

    override fun getSmallIcon(): Int = KwitAppMinimal.instance.androidNotifIconRes
    override fun getColor() = ClearTheme.notifColor
    override fun getChannel(remoteMessage: RemoteMessage): String = channel(remoteMessage).name

    /**
     * An unknown or absent channel id falls back to the news channel, for both the published
     * notification and getChannel.
     */
    private fun channel(remoteMessage: RemoteMessage): NotificationChannel =
        KwitNotifications.allChannels.find { it.name == remoteMessage.notification?.channelId } ?: KwitNotifications.news
}
