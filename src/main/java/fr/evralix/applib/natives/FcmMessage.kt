/*
 * Incoming push message; the notification part may be absent.
 */
package fr.evralix.applib.natives

data class FcmMessage(val notification: FcmNotification?)
