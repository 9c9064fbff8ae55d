package fr.evralix.applib.android.natives

import android.app.Activity
import android.app.Application
import com.android.billingclient.api.Purchase
import com.revenuecat.purchases.EntitlementInfo
import com.revenuecat.purchases.Package
import com.revenuecat.purchases.PackageType
import com.revenuecat.purchases.PeriodType
import com.revenuecat.purchases.PurchaserInfo
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesError
import com.revenuecat.purchases.PurchasesErrorCode
import com.revenuecat.purchases.Store
import com.revenuecat.purchases.UpgradeInfo
import com.revenuecat.purchases.interfaces.LogInCallback
import com.revenuecat.purchases.interfaces.MakePurchaseListener
import com.revenuecat.purchases.interfaces.ProductChangeListener
import com.revenuecat.purchases.interfaces.ReceiveOfferingsListener
import com.revenuecat.purchases.interfaces.ReceivePurchaserInfoListener
import com.revenuecat.purchases.interfaces.UpdatedPurchaserInfoListener
import fr.evralix.applib.Display
import fr.evralix.applib.android.AndroidDisplay
import fr.evralix.applib.android.toUrl
import fr.evralix.applib.natives.RevenueCatNative
import fr.evralix.stdlib.Duration
import fr.evralix.stdlib.LoggingLevel
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.assertionFailedAndThrow
import fr.evralix.stdlib.logger
import fr.evralix.stdlib.common.jvm.asInstant
import fr.evralix.stdlib.datatypes.Amount
import fr.evralix.stdlib.datatypes.CurrencyCode
import fr.evralix.stdlib.datatypes.Money
import fr.evralix.stdlib.extensions.append
import fr.evralix.stdlib.purchases.AppStore
import fr.evralix.stdlib.revenuecat.AppStoreException
import fr.evralix.stdlib.revenuecat.EntitlementStatus
import fr.evralix.stdlib.revenuecat.IntroductoryOffer
import fr.evralix.stdlib.revenuecat.Offerings
import fr.evralix.stdlib.revenuecat.PurchaserStatus
import fr.evralix.stdlib.revenuecat.Subscription
import java.util.concurrent.CancellationException

class AndroidRevenueCat(private val app: Application): RevenueCatNative {
    /**
     * Backed by a static SDK flag, so it affects every instance.
     */
    override var isDebug: Boolean
        get() = Purchases.debugLogsEnabled
        set(value) { Purchases.debugLogsEnabled = value }
    private lateinit var rcat: Purchases

    override fun configure(sdkKey: String, initialId: String?) {
        // Every member that reads rcat needs this call to run first; until then the lateinit
        // access throws. A null initialId lets the SDK generate an anonymous ID.
        rcat = Purchases.configure(app, sdkKey, initialId)
        if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, "[#RCAT] Init purchases with ${initialId?.let { " id $it" } ?: "generated anonymous ID (${rcat.appUserID})"}", null)
        rcat.collectDeviceIdentifiers()
    }
    override val appUserId get() = rcat.appUserID
    /**
     * Goes through the shared SDK instance rather than rcat; passing null clears the listener.
     */
    override fun setPurchaserStatusListener(onStatus: ((PurchaserStatus) -> Unit)?) =
        Purchases.sharedInstance.setUpdatedPurchaserInfoListener(onStatus?.let { f -> UpdatedPurchaserInfoListener { info -> f(info.convert()) } })
    override fun loginAsync(userId: String, callback: (Result<Pair<PurchaserStatus, Boolean>>) -> Unit) =
        rcat.logIn(userId, object: LogInCallback {
            // runCatching hands conversion failures to the callback as a failed Result instead of
            // throwing inside the SDK listener.
            override fun onReceived(purchaserInfo: PurchaserInfo, created: Boolean) { callback(runCatching { purchaserInfo.convert() to created }) }
            override fun onError(error: PurchasesError) { callback(Result.failure(error.toException())) }
        })
    override fun logoutAsync(callback: (Result<PurchaserStatus>) -> Unit) =
        rcat.logOut(object: ReceivePurchaserInfoListener {
            override fun onReceived(purchaserInfo: PurchaserInfo) { callback(runCatching { purchaserInfo.convert() }) }
            override fun onError(error: PurchasesError) { callback(Result.failure(error.toException())) }
        })

    override fun purchaseAsync(display: Display, subscription: Subscription, callback: (Result<PurchaserStatus>) -> Unit) =
        rcat.purchasePackage((display as AndroidDisplay).activity as Activity, (subscription as AndroidSubscription).pkg, object: MakePurchaseListener {
            override fun onCompleted(purchase: Purchase?, purchaserInfo: PurchaserInfo) { callback(runCatching { purchaserInfo.convert() }) }
            override fun onError(error: PurchasesError, userCancelled: Boolean) {
                // The userCancelled flag takes precedence over the error code, so a user cancel
                // always reaches the caller as CancellationException.
                callback(if (userCancelled) Result.failure(CancellationException()) else Result.failure(error.toException()))
            }
        })

    override fun upgradeOrDowngradeOrCrossgradeAsync(display: Display, subscription: Subscription, oldSku: String, callback: (Result<PurchaserStatus>) -> Unit) =
        rcat.purchasePackage(
            // Second argument is the Play Billing proration mode
            (display as AndroidDisplay).activity as Activity, (subscription as AndroidSubscription).pkg, UpgradeInfo(oldSku, 1),
            object: ProductChangeListener {
                override fun onCompleted(purchase: Purchase?, purchaserInfo: PurchaserInfo) { callback(runCatching { purchaserInfo.convert() }) }
                override fun onError(error: PurchasesError, userCancelled: Boolean) {
                    callback(if (userCancelled) Result.failure(CancellationException()) else Result.failure(error.toException()))
                }
            })

    override fun restorePurchases(callback: (Result<PurchaserStatus>) -> Unit) =
        rcat.restorePurchases(object: ReceivePurchaserInfoListener {
            override fun onReceived(purchaserInfo: PurchaserInfo) { callback(runCatching { purchaserInfo.convert() }) }
            override fun onError(error: PurchasesError) { callback(Result.failure(error.toException())) }
        })
    override fun getOfferingsAsync(callback: (Result<Offerings>) -> Unit) =
        rcat.getOfferings(object: ReceiveOfferingsListener {
            override fun onReceived(offerings: com.revenuecat.purchases.Offerings) { callback(runCatching { offerings.convert() }) }
            override fun onError(error: PurchasesError) { callback(Result.failure(error.toException())) }
        })

    private fun com.revenuecat.purchases.Offerings.convert(): Offerings {
        return Offerings(
            offerings = all.mapValues { (identifier, offering) -> fr.evralix.stdlib.revenuecat.Offering(identifier, offering.availablePackages.map { pkg -> AndroidSubscription(pkg) }) },
        current = current?.identifier,
        )
    }

    private fun PurchaserInfo.convert(): PurchaserStatus {
        // A missing management URL stays null.
        return PurchaserStatus(entitlements.all.mapValues { (_, info) -> info.convert() }, managementURL?.toUrl())
    }

    private fun EntitlementInfo.convert(): EntitlementStatus {
        return EntitlementStatus(
            identifier = identifier,
            subscriptionId = productIdentifier,
            isActive = isActive,
            expirationDate = expirationDate?.asInstant(),
            willRenew = willRenew,
            periodType = when(periodType) {
                PeriodType.TRIAL -> fr.evralix.stdlib.purchases.PeriodType.trial
                PeriodType.NORMAL -> fr.evralix.stdlib.purchases.PeriodType.normal
                PeriodType.INTRO -> fr.evralix.stdlib.purchases.PeriodType.intro
            },
            originalPurchaseDate = originalPurchaseDate.asInstant(),
            latestPurchaseDate = latestPurchaseDate.asInstant(),
            store = when(store) {
                Store.APP_STORE -> AppStore.apple
                Store.PLAY_STORE -> AppStore.play
                Store.STRIPE -> AppStore.stripe
                else -> null
            },
            unsubscribeDetectedAt = unsubscribeDetectedAt?.asInstant(),
            billingIssueDetectedAt = billingIssueDetectedAt?.asInstant(),
        )
    }

    private fun PurchasesError.toException(): Throwable {
        // The SDK message is joined with the underlying store message to keep both in the
        // exception.
        val fullMessage = message.append(underlyingErrorMessage)
        val type = when (code) {
            PurchasesErrorCode.PurchaseInvalidError -> AppStoreException.Type.purchaseInvalidError
            PurchasesErrorCode.NetworkError, PurchasesErrorCode.StoreProblemError -> AppStoreException.Type.networkError
            // A cancelled purchase returns a plain CancellationException, not an
            // AppStoreException, matching what the purchase listeners send when userCancelled is
            // true.
            PurchasesErrorCode.PurchaseCancelledError -> return CancellationException()
            else -> {
                // Unlisted codes are reported through assertionFailed and then treated as a
                // network error, so the caller still gets an AppStoreException.
                assertionFailed("[#RCAT] Unexpected purchase error type ${code}")
                AppStoreException.Type.networkError
            }
        }
        return AppStoreException(fullMessage, type)
    }

    /** Android-specific subscription wrapping a RevenueCat [Package]. */
    data class AndroidSubscription(val pkg: Package): Subscription {
        override val skuId = pkg.product.sku
        /**
         * Lifetime packages have no period and get a null duration. For any other type an
         * unparseable period throws, so the subscription cannot be built.
         */
        override val duration = if (pkg.packageType == PackageType.LIFETIME) null else { Duration.ofIso8601(pkg.product.subscriptionPeriod) ?: assertionFailedAndThrow("[#RCAT] Failed to parse package duration ${pkg.product.subscriptionPeriod} for product $skuId") }
        override val trialDuration = Duration.ofIso8601(pkg.product.freeTrialPeriod)
        /**
         * Prices arrive in micro-units, so 4_990_000 becomes 4.99f. Enum valueOf throws
         * IllegalArgumentException for a currency code missing from CurrencyCode, which fails
         * construction of the whole subscription.
         */
        override val price = Money(Amount(pkg.product.priceAmountMicros / 1e6f),  CurrencyCode.valueOf(pkg.product.priceCurrencyCode))
        /**
         * Null when the micro amount is negative, the currency code is not in CurrencyCode, or the
         * intro period does not parse. Unlike price, an unknown currency yields null here instead
         * of throwing.
         */
        override val introduction = pkg.product.introductoryPriceAmountMicros.takeIf { it >= 0 }?.let { rawPrice ->
            CurrencyCode.values().find { it.name == pkg.product.priceCurrencyCode }?.let { code ->
                Duration.ofIso8601(pkg.product.introductoryPricePeriod)?.let { duration ->
                    IntroductoryOffer(Money(Amount(rawPrice / 1e6f), code), duration)
                }
            }
        }
        /**
         * Null only for exactly zero micros; any other value, negative included, becomes a Money.
         * An unknown currency code throws, as for price.
         */
        override val introductionPrice = pkg.product.introductoryPriceAmountMicros.takeIf { it != 0L } ?.let { Money(Amount(it / 1e6f), CurrencyCode.valueOf(pkg.product.priceCurrencyCode)) }
    }
}
