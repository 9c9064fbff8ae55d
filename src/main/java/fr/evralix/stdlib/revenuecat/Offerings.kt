/*
 * Maps offering ids to offerings and resolves the current offering, or a keyed subscription,
 * through the get operators.
 */
package fr.evralix.stdlib.revenuecat

data class Offerings(val name2Offering: Map<String, Offering>, val currentOfferingId: String?) {
    companion object {
        const val OFFERING_DEFAULT = "default"
        const val OFFERING_GEX_SHORT_ONBOARDING = "gexShortOnboarding"
        const val OFFERING_GEX_99CENTS_FIRST_MONTH = "gex99centsFirstMonthOffer"
        const val OFFERING_GEX_LONG_ONBOARDING = "gexLongOnboarding"

        const val OFFERING_NO_MORE_FREE = "noMoreFreeClassic"
        const val OFFERING_LIFETIME = "lifetime"
    }

    operator fun get(id: String?): Offering? = name2Offering[id]
    /**
     * A null key, an unknown offering or an unmatched duration each give null.
     */
    operator fun get(key: SubscriptionKey?) = get(key?.offeringId)?.findByDuration(key?.duration)

    /**
     * Resolved once at construction; a null or unknown currentOfferingId leaves it null.
     */
    val current = get(currentOfferingId)
}
