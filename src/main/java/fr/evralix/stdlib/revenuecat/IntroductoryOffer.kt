/*
 * Pairs an introductory price with how long it lasts, as an Offer.
 */
package fr.evralix.stdlib.revenuecat

import fr.evralix.stdlib.Duration
import fr.evralix.stdlib.datatypes.Money

data class IntroductoryOffer(override val price: Money, override val duration: Duration): Offer
