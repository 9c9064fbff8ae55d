/*
 * Immutable value holding one push notification's title, optional text, channel, type number and
 * data.
 */
package fr.evralix.applib.facades

data class FcmNotification(val title: String, val text: String?, val channel: NotificationChannel, val notificationTypeId: Int, val data: Map<String, String>)
