/*
 * Defines the shape shared by every premium offer and keeps one list of all offers, in welcome,
 * periodic, winback order.
 */
package fr.evralix.model

sealed interface PremiumOffer {
    val offeringId: String
    val canBannerBeClosed: Boolean
    val name: String

    companion object {
        @JvmField
        val values: List<PremiumOffer> = WelcomeOffer.orderedValues.toList() +
                PeriodicOffer.values +
                WinbackOffer.orderedValues.toList()

        /**
         * Matches on toString(), so null or unmatched text gives null.
         */
        fun parse(str: String?) = values.firstOrNull { it.toString() == str }
    }
}
