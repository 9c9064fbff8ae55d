/*
 * Names a notification channel and records whether its notifications use sound.
 */
package fr.evralix.applib.natives

data class NotificationChannel(
    val name: String,
    val sound: Boolean
)
