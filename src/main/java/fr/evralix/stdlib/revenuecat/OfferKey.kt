/*
 * Value-compared key made of an offering id and an optional package type.
 */
package fr.evralix.stdlib.revenuecat

import com.revenuecat.purchases.PackageType

data class OfferKey(
    val offeringId: String,
    val packageType: PackageType?,
)
