/*
 * Wraps the RevenueCat SDK behind a callback interface. configure takes the SDK key and an
 * optional initial user id, and it can throw when a package is not found or a URL is malformed.
 * Offerings, purchases, plan changes, restores, login and logout each report through a Kotlin
 * Result, so failures arrive as values rather than thrown exceptions. Status changes reach the
 * listener registered through setPurchaserStatusListener.
 */
package fr.evralix.applib.natives

import android.content.pm.PackageManager
import fr.evralix.applib.Display
import fr.evralix.stdlib.revenuecat.Offerings
import fr.evralix.stdlib.revenuecat.PurchaserStatus
import fr.evralix.stdlib.revenuecat.Subscription
import java.net.MalformedURLException

interface RevenueCatNative {
    /** @param initialId can be null for anonymous user */
    @Throws(PackageManager.NameNotFoundException::class, MalformedURLException::class)
    fun configure(sdkKey: String, initialId: String?)

    /**
     * Registers the callback that receives each PurchaserStatus as it is reported.
     */
    fun setPurchaserStatusListener(onStatus: (PurchaserStatus) -> Unit)

    var isDebug: Boolean

    fun getOfferingsAsync(callback: (Result<Offerings?>) -> Unit)

    fun purchaseAsync(display: Display, subscription: Subscription, callback: (Result<PurchaserStatus?>) -> Unit)
    fun upgradeOrDowngradeOrCrossgradeAsync(
        display: Display, subscription: Subscription, oldSku: String, callback: (Result<PurchaserStatus?>) -> Unit
    )

    val appUserId: String

    fun restorePurchases(callback: (Result<PurchaserStatus?>) -> Unit): Unit

    fun logoutAsync(callback: (Result<PurchaserStatus?>) -> Unit)
    /**
     * One Result carries both the nullable purchaser status and a nullable Boolean, so a single
     * failure covers the whole login.
     */
    fun loginAsync(userId: String, callback: (Result<Pair<PurchaserStatus?, Boolean?>>) -> Unit)
}
