/*
 * Bundles a purchaser's entitlements by id, an optional management URL and the purchased SKUs.
 */
package fr.evralix.stdlib.revenuecat

data class PurchaserStatus(
        val entitlements: Map<String, EntitlementStatus>,
        val managementUrl: String?,
        val allPurchasedSkus: Set<String>
)
