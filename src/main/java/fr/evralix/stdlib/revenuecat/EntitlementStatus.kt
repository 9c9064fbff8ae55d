/*
 * Holds one entitlement's subscription state as a plain value. It records the product, the store,
 * the period kind and the purchase dates, plus optional expiration, unsubscribe and billing-issue
 * dates.
 */
package fr.evralix.stdlib.revenuecat

import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.purchases.AppStore
import fr.evralix.stdlib.purchases.PeriodType

data class EntitlementStatus(val entitlementId: String,
                             val productIdentifier: String,
                             val isActivelySubscribed: Boolean,
                             val expiration: Instant?,
                             val willRenew: Boolean,
                             val periodType: PeriodType,
                             val originalPurchaseDate: Instant,
                             val latestPurchaseDate: Instant,
                             val store: AppStore?,
                             val unsubscribeDetectionDate: Instant?,
                             val billingIssueDate: Instant?) {
    /**
     * True only for an active entitlement with no expiration date; an inactive entitlement with a
     * null expiration is not lifetime.
     */
    val isLifetime get() = isActivelySubscribed && expiration == null
}
