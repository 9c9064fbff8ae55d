/*
 * Subscribes or unsubscribes this device from Firebase Cloud Messaging topics, suspending until
 * each task finishes.
 */
package fr.evralix.applib.facades

import com.google.firebase.messaging.FirebaseMessaging
import fr.evralix.stdlib.LoggingLevel
import fr.evralix.stdlib.logger
import kotlinx.coroutines.tasks.await

object PushNotificationFacade {
    suspend fun subscribe(topic: String) {
        if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, "Subscribing to topic $topic", null)
        // await rethrows a failed task's exception to the caller.
        FirebaseMessaging.getInstance().subscribeToTopic(topic).await()
    }
    suspend fun unsubscribe(topic: String) {
        if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, "Unsubscribing from topic $topic", null)
        FirebaseMessaging.getInstance().unsubscribeFromTopic(topic).await()
    }
}
