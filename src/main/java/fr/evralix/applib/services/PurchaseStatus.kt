/*
 * Snapshot of a purchase or subscription state: activity, renewal, period type, purchase dates,
 * store and billing events, with isLifetime derived from the rest.
 */
package fr.evralix.applib.services

import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.purchases.AppStore
import fr.evralix.stdlib.purchases.PeriodType

data class PurchaseStatus(
    @JvmField val isActivelySubscribed: Boolean,
    @JvmField val expiration: Instant?, //Null in case of a lifetime purchase
    @JvmField val willRenew: Boolean,
    @JvmField val periodType: PeriodType,
    @JvmField val originalPurchaseDate: Instant,
    @JvmField val latestPurchaseDate: Instant,
    @JvmField val store: AppStore?,
    @JvmField val unsubscribeDate: Instant?,
    @JvmField val billingIssueDate: Instant?,
) {
    /**
     * An inactive purchase with a null expiration still gives false here.
     */
    val isLifetime: Boolean get() = isActivelySubscribed && expiration == null
}
