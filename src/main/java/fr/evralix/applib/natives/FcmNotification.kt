/*
 * Push notification content: title, optional text, channel, type ID and string data.
 */
package fr.evralix.applib.natives

data class FcmNotification(
	val title: String,
	val text: String?,
	val channel: NotificationChannel,
	val notificationTypeId: Int,
	val data: Map<String, String>
)
