/*
 * Pairs a memory's text with its creation instant.
 */
package fr.evralix.model

import fr.evralix.stdlib.Instant

data class Memory(
	@JvmField val creationDate: Instant,
	@JvmField val text: String,
)
