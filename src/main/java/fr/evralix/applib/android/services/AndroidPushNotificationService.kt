/*
 * Subscribes the device to Firebase Cloud Messaging topics and unsubscribes it from them. Each
 * request is logged, and the call suspends on the Firebase task.
 */
package fr.evralix.applib.android.services

import com.google.firebase.messaging.FirebaseMessaging
import fr.evralix.applib.android.await
import fr.evralix.applib.services.PushNotificationService
import fr.evralix.stdlib.debug
import fr.evralix.stdlib.logger

class AndroidPushNotificationService: PushNotificationService {
    /**
     * Each call fetches the default FirebaseMessaging instance instead of holding one.
     */
    override suspend fun subscribe(topic: String) {
                logger.debug("Subscribing to topic $topic")
                FirebaseMessaging.getInstance().subscribeToTopic(topic).await()
    }

    override suspend fun unsubscribe(topic: String) {
                logger.debug("Unsubscribing from topic $topic")
                FirebaseMessaging.getInstance().unsubscribeFromTopic(topic).await()
    }
}
