/*
 * Pairs an offering id with a duration, compared and hashed by both values.
 */
package fr.evralix.stdlib.revenuecat

import fr.evralix.stdlib.Duration

data class SubscriptionKey(@JvmField val offeringId: String, @JvmField val duration: Duration)
