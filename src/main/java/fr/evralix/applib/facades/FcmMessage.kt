/*
 * Holds the optional notification part of a Firebase Cloud Messaging message.
 */
package fr.evralix.applib.facades

data class FcmMessage(
	val notification: FcmNotification?,
)
