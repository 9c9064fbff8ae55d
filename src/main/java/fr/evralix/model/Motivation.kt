/*
 * Ties a motivation card to a date.
 */
package fr.evralix.model

import fr.evralix.stdlib.Instant

data class Motivation(
	@JvmField val date: Instant,
	@JvmField val card: MotivationCard,
)
