/*
 * Converts an incoming FCM message that carries a notification payload into a local notification
 * published immediately; messages without one are dropped.
 */
package fr.evralix.app

import fr.evralix.app.ui.KwitAppMinimal
import fr.evralix.applib.facades.FcmMessage
import fr.evralix.model.community.CommunityNotifType
import fr.evralix.stdlib.Instant

object KwitFcm {
    fun onFcmMessageReceived(message: FcmMessage, minimal: KwitAppMinimal) {
        val notif = message.notification
        if (notif != null) {
            // Matches the data entry "type" against CommunityNotifType names; a missing or unknown
            // value yields null, so the notification gets no outside action.
            val type = notif.data["type"]?.let { typeString -> CommunityNotifType.values.find { type -> type.name == typeString } }
            minimal.localNotifications.publishNow(
                minimal.notificationFactory.createNotification(
                    key = "irrelevant",
                    time = Instant.now(),
                    id = notif.notificationTypeId,
                    channel = notif.channel,
                    title = notif.title,
                    text = notif.text,
                    analytics = "groupChat",
                    outsideAction = type?.let { OutsideAction.ActionShowMessage(it, notif.data["messageId"]) }
                )
            )
        }
    }
}
