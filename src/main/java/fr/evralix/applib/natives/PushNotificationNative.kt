/*
 * Suspending calls that subscribe to or unsubscribe from push notification topics named by
 * strings.
 */
package fr.evralix.applib.natives

interface PushNotificationNative {
    suspend fun subscribe(topic: String)
    suspend fun unsubscribe(topic: String)
}
