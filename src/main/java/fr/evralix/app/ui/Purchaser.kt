/*
 * Runs one in-app purchase behind a loader and logs analytics events before and after it. Any
 * failure becomes a localized toast. The result is true only when the store call returns without
 * throwing.
 */
package fr.evralix.app.ui

import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.app.KwitAppAnalytics
import fr.evralix.app.i18n.getString
import fr.evralix.app.i18n.internalError
import fr.evralix.applib.facades.Offer
import fr.evralix.model.PaywallSource
import fr.evralix.model.PaywallType
import fr.evralix.stdlib.revenuecat.AppStoreException
import fr.evralix.stdlib.debug
import fr.evralix.stdlib.error
import java.util.concurrent.CancellationException

class Purchaser(session: UiUserSession): KwitBaseSessionShortcuts(session) {
    suspend fun purchase(offer: Offer, source: PaywallSource, type: PaywallType, offeringId: String?): Boolean = blockWithLoader {
        try {
            logger.debug { "[#PURCHASE] Purchasing $offer" }
            KwitAppAnalytics.instance.logPurchaseStarted(offer, source, type, offeringId)
            // The started event is logged before this call and the completed event only after it
            // returns, so a throw here skips the completed event and falls into the catch.
            app.rcat.purchase(offer, display, "Premium")
            KwitAppAnalytics.instance.logPurchaseCompleted(offer, source, type, offeringId)
            true
        } catch (e: Throwable) {
            logger.error(e) { "[#PURCHASE] Purchase error" }
            val cancelled = e is CancellationException
            // A cancellation gets its own message and analytics event. Store errors map through
            // their type, and anything else shows a generic internal error.
            val message = when {
                cancelled -> getLocalized(R.string.purchaseCancelledError)
                e is AppStoreException -> getString(e.type)
                else -> internalError()
            }
            val analytics = KwitAppAnalytics.instance
            if (cancelled) analytics.logPurchaseCancelled(offer, source, type, offeringId)
            else analytics.logPurchaseError(offer, source, type, offeringId)
            display.toast(message)
            false
        }
    }
}
