/*
 * Carries a motivation card's text and an author that may be null.
 */
package fr.evralix.model

class MotivationCardText(
	@JvmField val text: String,
	@JvmField val author: String?,
)
