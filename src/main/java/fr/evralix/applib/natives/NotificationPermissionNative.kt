/*
 * Suspends while asking for notification permission, and observes whether asking is still needed.
 */
package fr.evralix.applib.natives

import fr.evralix.stdlib.obs.Obs

interface NotificationPermissionNative {
    suspend fun askForPermissionAndAwaitResponse(): Boolean
    val shouldAskNotificationPermission: Obs<Boolean>
}
