/*
 * Holds a notification channel's name and whether it plays sound.
 */
package fr.evralix.applib.facades

data class NotificationChannel(val name: String, val sound: Boolean)
