/*
 * Records whether one email type was accepted or refused, and when.
 */
package fr.evralix.model

import fr.evralix.stdlib.Instant

data class EmailConsent(val type: EmailType, val accepted: Boolean, val date: Instant)
