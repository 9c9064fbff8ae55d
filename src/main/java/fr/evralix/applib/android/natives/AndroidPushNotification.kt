/*
 * Subscribes and unsubscribes the device from Firebase Cloud Messaging topics, suspending until
 * the Firebase task completes; each call first logs the topic at debug level.
 */
package fr.evralix.applib.android.natives

import com.google.firebase.messaging.FirebaseMessaging
import fr.evralix.applib.android.await
import fr.evralix.applib.natives.PushNotificationNative
import fr.evralix.stdlib.LoggingLevel
import fr.evralix.stdlib.logger

class AndroidPushNotification : PushNotificationNative {
    override suspend fun subscribe(topic: String) {
        if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, "Subscribing to topic $topic")
        // Uses the default FirebaseMessaging instance, so the default Firebase app must already be
        // initialized.
        FirebaseMessaging.getInstance().subscribeToTopic(topic).await()
    }
    override suspend fun unsubscribe(topic: String) {
        if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, "Unsubscribing from topic $topic")
        FirebaseMessaging.getInstance().unsubscribeFromTopic(topic).await()
    }
}
