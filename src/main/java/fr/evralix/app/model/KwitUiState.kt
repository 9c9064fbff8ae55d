/*
 * Keeps limited-time-offer banner state in a key-value store: the current offer, one closed flag
 * per offer (stored under a key named after the offer, defaulting to false), and whether the
 * current offer's banner was closed.
 */
package fr.evralix.app.model

import fr.evralix.stdlib.withDefault
import fr.evralix.model.LimitedTimeOffer
import fr.evralix.stdlib.GetSet
import fr.evralix.stdlib.obs.observing
import fr.evralix.stdlib.structures.FullEnumMap
import fr.evralix.stdlib.structures.KVStore

class KwitUiState(prefs: KVStore) {
    var currentLTO by prefs.enum<LimitedTimeOffer>("currentLTO")

    @JvmField
    val ltoOfferWasClosed: FullEnumMap<LimitedTimeOffer, GetSet<Boolean>> = LimitedTimeOffer.values().let { offers ->
        FullEnumMap(offers, Array(offers.size) { prefs.boolean("${offers[it]}BannerWasClosed").withDefault(false) })
    }

    /**
     * Null when no offer is current; otherwise that offer's stored closed flag.
     */
    val currentLTOIsClosed: Boolean? by observing {
        val offer = currentLTO ?: return@observing null
        ltoOfferWasClosed[offer].get()
    }
}
