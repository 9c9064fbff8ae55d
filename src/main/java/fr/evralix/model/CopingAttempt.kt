/*
 * Records one use of a coping strategy at a given time, along with optional follow-up fields.
 */
package fr.evralix.model

import fr.evralix.stdlib.Instant

data class CopingAttempt(
    val strategy: CopingStrategy,
    val time: Instant,
    val intensityAfter: Int?,
    val text: Int?,
    val substituteId: String?,
)
