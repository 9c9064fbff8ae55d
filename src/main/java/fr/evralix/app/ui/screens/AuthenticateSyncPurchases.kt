/*
 * Suspends on app.rcat.syncPurchases() and returns the resulting RevenueCat CustomerInfo.
 */
package fr.evralix.app.ui.screens

import com.revenuecat.purchases.CustomerInfo

suspend fun AuthScreen.`authenticateSyncPurchases`(): CustomerInfo {
    return app.rcat.syncPurchases()
}
