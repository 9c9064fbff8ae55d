/*
 * Works out an offer's activation status at a given moment from two optional time ranges.
 */
package fr.evralix.model

import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.obs.Now

data class OfferStatus<T : PremiumOffer>(
   val offer: T,
   val activableRange: Instant.Range?,
   val activeRange: Instant.Range?
) {
   fun status(now: Now) = when {
      // An active range decides the status even when an activable range is set too.
      activeRange != null -> when {
         // Both bounds count as inside, so now equal to from or to lands in the else branch.
         now < activeRange.from -> OfferActivationStatus.TooEarly
         now > activeRange.to -> OfferActivationStatus.Ended
         else -> OfferActivationStatus.Started
      }
      activableRange != null -> when {
         now < activableRange.from -> OfferActivationStatus.TooEarly
         now > activableRange.to -> OfferActivationStatus.Ended
         else -> OfferActivationStatus.Activable
      }
      else -> OfferActivationStatus.TooEarly // NB: absence of activable range must be considered as a "too early" prop
   }
}
