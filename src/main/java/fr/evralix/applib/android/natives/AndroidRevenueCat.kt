/*
 * Bridges the RevenueCat Android SDK to the app's platform-neutral RevenueCatNative interface.
 * configure must run first, because most members go through the lateinit rcat field. Each async
 * method hands the SDK a callback object. That object turns SDK results into the shared
 * PurchaserStatus, Offerings or EntitlementStatus models through the private convert extensions,
 * and turns SDK errors into exceptions through toException. Sellable packages are wrapped as
 * AndroidSubscription so that the purchase calls can recover the SDK Package from a plain
 * Subscription.
 */
package fr.evralix.applib.android.natives

import android.app.Activity
import android.app.Application
import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.EntitlementInfo
import com.revenuecat.purchases.Package
import com.revenuecat.purchases.PackageType
import com.revenuecat.purchases.PeriodType
import com.revenuecat.purchases.PurchaseParams
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesConfiguration
import com.revenuecat.purchases.PurchasesError
import com.revenuecat.purchases.PurchasesErrorCode
import com.revenuecat.purchases.Store
import com.revenuecat.purchases.interfaces.LogInCallback
import com.revenuecat.purchases.interfaces.PurchaseCallback
import com.revenuecat.purchases.interfaces.ReceiveCustomerInfoCallback
import com.revenuecat.purchases.interfaces.ReceiveOfferingsCallback
import com.revenuecat.purchases.interfaces.UpdatedCustomerInfoListener
import com.revenuecat.purchases.models.GoogleReplacementMode
import com.revenuecat.purchases.models.StoreTransaction
import fr.evralix.applib.Display
import fr.evralix.applib.android.AndroidDisplay
import fr.evralix.applib.android.playServicesAvailability
import fr.evralix.applib.android.playServicesVersion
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

/**
 * app supplies the context for SDK configuration and the Play services details attached to store
 * errors.
 */
class AndroidRevenueCat(private val app: Application): RevenueCatNative {
    /**
     * Reads and writes the SDK's static debug-log flag, so it does not depend on rcat and can be
     * used before configure.
     */
    override var isDebug: Boolean
        get() = Purchases.debugLogsEnabled
        set(value) { Purchases.debugLogsEnabled = value }
    /**
     * Set only by configure; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var rcat: Purchases

    /**
     * A null initialId lets the SDK generate an anonymous user ID, which the debug log then
     * reports through rcat.appUserID.
     */
    override fun configure(sdkKey: String, initialId: String?) {
        rcat = Purchases.configure(PurchasesConfiguration.Builder(app, sdkKey).appUserID(initialId).build())
        // The isDebugEnabled check skips building the interpolated message when debug logging is
        // off.
        if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, "[#RCAT] Init purchases with ${initialId?.let { " id $it" } ?: "generated anonymous ID (${rcat.appUserID})"}", null)
        @Suppress("DEPRECATION")
        rcat.collectDeviceIdentifiers()
    }
    override val appUserId get() = rcat.appUserID
    /**
     * Goes through the shared SDK instance rather than rcat.
     */
    override fun setPurchaserStatusListener(onStatus: (PurchaserStatus) -> Unit) {
        // Setting the listener replaces any earlier one, and each SDK update is converted before
        // it reaches onStatus.
        Purchases.sharedInstance.updatedCustomerInfoListener = UpdatedCustomerInfoListener { info -> onStatus(info.convert()) }
    }
    /**
     * The Pair holds the converted status and the SDK's created flag. A throw inside convert is
     * caught by runCatching and delivered as a failure rather than escaping the SDK callback.
     */
    override fun loginAsync(userId: String, callback: (Result<Pair<PurchaserStatus?, Boolean?>>) -> Unit) =
        rcat.logIn(userId, object: LogInCallback {
            override fun onReceived(customerInfo: CustomerInfo, created: Boolean) { callback(runCatching { customerInfo.convert() to created }) }
            override fun onError(error: PurchasesError) { callback(Result.failure(error.toException())) }
        })
    override fun logoutAsync(callback: (Result<PurchaserStatus?>) -> Unit) =
        rcat.logOut(object: ReceiveCustomerInfoCallback {
            override fun onReceived(customerInfo: CustomerInfo) { callback(runCatching { customerInfo.convert() }) }
            override fun onError(error: PurchasesError) { callback(Result.failure(error.toException())) }
        })

    /**
     * The casts require the Display to be an AndroidDisplay whose activity is an Activity, and the
     * Subscription to be an AndroidSubscription. Any other type throws ClassCastException before
     * the SDK is called.
     */
    override fun purchaseAsync(display: Display, subscription: Subscription, callback: (Result<PurchaserStatus?>) -> Unit) =
        rcat.purchase(PurchaseParams.Builder((display as AndroidDisplay).activity as Activity, (subscription as AndroidSubscription).pkg).build(), object: PurchaseCallback {
            override fun onCompleted(storeTransaction: StoreTransaction, customerInfo: CustomerInfo) { callback(runCatching { customerInfo.convert() }) }
            override fun onError(error: PurchasesError, userCancelled: Boolean) {
                // userCancelled is checked before the error code, so a cancelled purchase yields a
                // plain CancellationException instead of going through toException.
                callback(if (userCancelled) Result.failure(CancellationException()) else Result.failure(error.toException()))
            }
        })

    /**
     * Replaces the product oldSku with the given package. Casts and callback mapping behave
     * exactly as in purchaseAsync.
     */
    override fun upgradeOrDowngradeOrCrossgradeAsync(display: Display, subscription: Subscription, oldSku: String, callback: (Result<PurchaserStatus?>) -> Unit) =
        rcat.purchase(
            // Play Billing proration mode 1, immediate with time proration
            PurchaseParams.Builder((display as AndroidDisplay).activity as Activity, (subscription as AndroidSubscription).pkg)
                .oldProductId(oldSku).googleReplacementMode(GoogleReplacementMode.WITH_TIME_PRORATION).build(),
            object: PurchaseCallback {
                override fun onCompleted(storeTransaction: StoreTransaction, customerInfo: CustomerInfo) { callback(runCatching { customerInfo.convert() }) }
                override fun onError(error: PurchasesError, userCancelled: Boolean) {
                    callback(if (userCancelled) Result.failure(CancellationException()) else Result.failure(error.toException()))
                }
            })

    /**
     * Results and errors are delivered in the same shape as logoutAsync.
     */
    override fun restorePurchases(callback: (Result<PurchaserStatus?>) -> Unit) =
        rcat.restorePurchases(object: ReceiveCustomerInfoCallback {
            override fun onReceived(customerInfo: CustomerInfo) { callback(runCatching { customerInfo.convert() }) }
            override fun onError(error: PurchasesError) { callback(Result.failure(error.toException())) }
        })
    override fun getOfferingsAsync(callback: (Result<Offerings?>) -> Unit) =
        rcat.getOfferings(object: ReceiveOfferingsCallback {
            override fun onReceived(offerings: com.revenuecat.purchases.Offerings) { callback(runCatching { offerings.convert() }) }
            override fun onError(error: PurchasesError) { callback(Result.failure(error.toException())) }
        })

    private fun com.revenuecat.purchases.Offerings.convert(): Offerings {
        // Every offering in all is kept under its identifier, with each available package wrapped
        // as an AndroidSubscription. currentOfferingId stays null when the SDK reports no current
        // offering.
        return Offerings(
            name2Offering = all.mapValues { (identifier, offering) -> fr.evralix.stdlib.revenuecat.Offering(identifier, offering.availablePackages.map { pkg -> AndroidSubscription(pkg) }) },
        currentOfferingId = current?.identifier,
        )
    }

    private fun CustomerInfo.convert(): PurchaserStatus {
        // Entitlements keep their original map keys. managementURL becomes a string or null, and
        // the purchased product IDs pass through unchanged.
        return PurchaserStatus(entitlements.all.mapValues { (_, info) -> info.convert() }, managementURL?.toString(), allPurchasedProductIds)
    }

    private fun EntitlementInfo.convert(): EntitlementStatus {
        return EntitlementStatus(
            entitlementId = identifier,
            productIdentifier = productIdentifier,
            isActivelySubscribed = isActive,
            expiration = expirationDate?.asInstant(),
            willRenew = willRenew,
            periodType = when(periodType) {
                // The when lists the three SDK period types with no else branch.
                PeriodType.TRIAL -> fr.evralix.stdlib.purchases.PeriodType.trial
                PeriodType.NORMAL -> fr.evralix.stdlib.purchases.PeriodType.normal
                PeriodType.INTRO -> fr.evralix.stdlib.purchases.PeriodType.intro
            },
            originalPurchaseDate = originalPurchaseDate.asInstant(),
            latestPurchaseDate = latestPurchaseDate.asInstant(),
            store = when(store) {
                // Only these three stores map to AppStore values; any other store gives a null
                // store.
                Store.APP_STORE -> AppStore.apple
                Store.PLAY_STORE -> AppStore.play
                Store.STRIPE -> AppStore.stripe
                else -> null
            },
            unsubscribeDetectionDate = unsubscribeDetectedAt?.asInstant(),
            billingIssueDate = billingIssueDetectedAt?.asInstant(),
        )
    }

    private fun PurchasesError.toException(): Throwable {
        // The SDK's underlying error message is joined onto the main message through the stdlib
        // append extension.
        val fullMessage = message.append(underlyingErrorMessage)
        val type = when (code) {
            PurchasesErrorCode.PurchaseInvalidError -> AppStoreException.Type.purchaseInvalidError
            PurchasesErrorCode.NetworkError, PurchasesErrorCode.StoreProblemError -> AppStoreException.Type.networkError
            // The return exits toException directly, so this code yields a CancellationException
            // instead of an AppStoreException, the same as the userCancelled path in the purchase
            // callbacks.
            PurchasesErrorCode.PurchaseCancelledError -> return CancellationException()
            else -> {
                // Any other code is reported through assertionFailed and, when that call returns,
                // is classed as networkError.
                assertionFailed("[#RCAT] Unexpected purchase error type ${code}")
                AppStoreException.Type.networkError
            }
        }
        // Attaches the Play services version and availability read from the application context.
        return AppStoreException(fullMessage, type, app.applicationContext.playServicesVersion, app.applicationContext.playServicesAvailability)
    }

    /** Android-specific subscription wrapping a RevenueCat [Package]. */
    data class AndroidSubscription(val pkg: Package): Subscription {
        /**
         * The store product ID doubles as the SKU that upgradeOrDowngradeOrCrossgradeAsync callers
         * pass back as oldSku.
         */
        override val skuId = pkg.product.id
        /**
         * Lifetime packages have no duration. For other packages, a missing or unparsable ISO 8601
         * period goes to assertionFailedAndThrow, so constructing the subscription fails instead
         * of holding a null duration.
         */
        override val duration = if (pkg.packageType == PackageType.LIFETIME) null else { Duration.ofIso8601(pkg.product.period?.iso8601) ?: logger.assertionFailedAndThrow("[#RCAT] Failed to parse package duration ${pkg.product.period?.iso8601} for product $skuId") }
        /**
         * Taken from the billing period of the default option's free phase. Any missing link in
         * that chain passes null to ofIso8601.
         */
        override val trialDuration = Duration.ofIso8601(pkg.product.defaultOption?.freePhase?.billingPeriod?.iso8601)
        /**
         * Micros are divided by 1e6 in Float, so 4990000 micros gives 4.99. CurrencyCode.valueOf
         * throws IllegalArgumentException for a code outside the enum, which fails construction.
         */
        override val price = Money(Amount(pkg.product.price.amountMicros / 1e6f),  CurrencyCode.valueOf(pkg.product.price.currencyCode))
        /**
         * Null when the default option has no intro phase, the micro amount is negative, the currency code is not in CurrencyCode, or the
         * intro period does not parse. Unlike price, an unknown currency yields null here instead
         * of throwing.
         */
        override val introduction = pkg.product.defaultOption?.introPhase?.price?.amountMicros?.takeIf { it >= 0 }?.let { rawPrice ->
            CurrencyCode.values().find { it.name == pkg.product.price.currencyCode }?.let { code ->
                Duration.ofIso8601(pkg.product.defaultOption?.introPhase?.billingPeriod?.iso8601)?.let { duration ->
                    IntroductoryOffer(Money(Amount(rawPrice / 1e6f), code), duration)
                }
            }
        }
        /**
         * Null with no intro phase or exactly zero micros; any other value, negative included, becomes a Money.
         * An unknown currency code throws, as for price.
         */
        override val introductionPrice = pkg.product.defaultOption?.introPhase?.price?.amountMicros?.takeIf { it != 0L } ?.let { Money(Amount(it / 1e6f), CurrencyCode.valueOf(pkg.product.price.currencyCode)) }
    }
}
