/*
 * Lists notification permission states, with values() cached once so reads don't copy the array
 * each time.
 */
package fr.evralix.model

enum class NotificationStatus {
	authorized, denied, nil, notDetermined;

	companion object {
		@JvmField val values = values()
	}
}
