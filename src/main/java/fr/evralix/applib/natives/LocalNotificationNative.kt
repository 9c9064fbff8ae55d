/*
 * Abstracts local notifications on the platform: it reports whether they are enabled, exposes
 * permission as an observable Obs, and schedules, replaces, cancels, lists or immediately
 * publishes Notification values.
 */
package fr.evralix.applib.natives

import fr.evralix.stdlib.obs.Obs

interface LocalNotificationNative {
    fun getEnabled(): Boolean
    val hasPermission: Obs<Boolean>
    fun cancelAll()
    fun setAll(keyPrefix: String, notifications: Collection<Notification>)
    fun set(key: String, notification: Notification)
    fun schedule(notifications: Collection<Notification>)
    fun debugGetAll(): Map<String, Notification>
    fun publishNow(notification: Notification)
    fun clearNotificationPanel()
}
