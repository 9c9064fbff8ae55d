/*
 * Pairs a premium offer with its optional activable and active time ranges.
 */
package fr.evralix.app.model

import fr.evralix.model.PremiumOffer
import fr.evralix.stdlib.Instant

data class OfferStatus<out T: PremiumOffer>(
    val offer: T,
    val activableRange: Instant.Range?,
    val activeRange: Instant.Range?,
)
