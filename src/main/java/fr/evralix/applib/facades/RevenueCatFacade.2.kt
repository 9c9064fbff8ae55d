package fr.evralix.applib.facades

import android.app.Application
import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.LogLevel
import com.revenuecat.purchases.Offerings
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
import com.revenuecat.purchases.interfaces.SyncPurchasesCallback
import com.revenuecat.purchases.models.GoogleReplacementMode
import com.revenuecat.purchases.models.StoreTransaction
import fr.evralix.applib.Display
import fr.evralix.applib.android.AndroidDisplay
import fr.evralix.applib.android.getPlayServicesAvailability
import fr.evralix.applib.android.getPlayServicesVersion
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.logger
import fr.evralix.stdlib.extensions.asyncMain
import fr.evralix.stdlib.extensions.firstNonNull
import fr.evralix.stdlib.extensions.launchIO
import fr.evralix.stdlib.revenuecat.AppStoreException
import fr.evralix.stdlib.revenuecat.AppStoreException.Type
import java.net.MalformedURLException
import java.util.concurrent.CancellationException
import kotlin.Result.Companion.failure
import kotlin.Result.Companion.success
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.suspendCancellableCoroutine

class RevenueCatFacade(private val app: Application, private val sdkKey: String) {
    /**
     * Set by configure; any call that reads it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var rcat: Purchases

    @JvmField
    val info = MutableStateFlow<Result<CustomerInfo>?>(null)
    @JvmField
    val offerings = MutableStateFlow<Result<Offerings>?>(null)
    /**
     * Suspends until the first load completes; the result may be a failure.
     */
    suspend fun awaitOfferings() = offerings.firstNonNull()

    @Throws(MalformedURLException::class)
    fun setupAsync(initialId: String?): Job {
        // configure must run before Purchases.sharedInstance is read, since the shared instance
        // exists only after Purchases.configure.
        configure(sdkKey, initialId)
        Purchases.sharedInstance.setUpdatedCustomerInfoListener {
            logger.debug { "[#RCAT] Received new customer info  $it" }
            info.value = success(it)
        }
        return launchIO { refreshOfferings() }
    }

    fun refreshOfferingsAsync(): Deferred<Offerings> = asyncMain { refreshOfferings() }

    suspend fun refreshOfferings() = runRcatTask("refresh offerings", offerings, ::getOfferingsAsync)

    /**
     * The "created" flag from logIn is dropped; only the customer info is returned and cached.
     */
    suspend fun login(id: String) = runRcatTask("login", info, { loginAsync(id) { task -> it(task.map { it.first }) } })
    suspend fun logout(): CustomerInfo {
        // Clearing first makes a failed logout land in the cache as a failure, instead of leaving
        // the previous user's info in place.
        info.value = null
        return runRcatTask("logout", info, ::logoutAsync)
    }

    suspend fun purchase(offer: Offer, display: Display, entitlementId: String) = runRcatTask("Purchase $offer", info) { callback ->
        val oldSku = info.value?.getOrNull()?.entitlements?.let { entitlements ->
            // oldSku is the user's current subscription, which is replaced by the subscription being purchased.
            // If the entitlement is missing or no longer active, then we should not provide oldSku as a parameter.
            // Additionally a user should not be able to upgrade between a subscription bought from the app store and a subscription bought from google play.
            // In this case, we also ignore the user's entitlement.
            entitlements[entitlementId]?.takeIf { it.isActive && it.store == Store.PLAY_STORE && it.expirationDate != null && offer.pkg.product.id != it.getStoreProductId() }?.productIdentifier
        }
        // With a non-null oldSku, the purchase replaces that subscription without proration.
        purchaseAsync(display, offer, oldSku, callback)
    }

    @Deprecated("Warning: may be broken. See source code.")
    suspend fun restorePurchases() = runRcatTask("Restore purchases", info, ::restorePurchasesAsync)
    suspend fun syncPurchases() = runRcatTask("Sync purchases", info, ::syncPurchasesAsync)

    /**
     * Failures replace the cached value only when nothing is cached, so a failed refresh keeps the
     * last good offerings or customer info. The continuation is resumed only while active, so a
     * callback arriving after the caller was cancelled only updates the cache.
     */
    private suspend inline fun <T> runRcatTask(taskName: String, cachedValue: MutableStateFlow<Result<T>?>, task: ((Result<T>) -> Unit) -> Unit) = suspendCancellableCoroutine<T> { cont ->
        logger.debug { "[#RCAT] Starting task $taskName" }
        task {
            if (it.isFailure) {
                val e = it.exceptionOrNull()
                logger.error(e) { "[#RCAT] Failed task $taskName" }
            } else {
                // Output is capped at 500 characters because customer info and offerings can be
                // large.
                logger.debug { "[#RCAT] Succeeded task $taskName: ${it.toString().take(500)}" }
            }
            // We replace the cached result only if it is a success or if we have no cached value
            if (it.isSuccess || cachedValue.value == null) {
                cachedValue.value = it
            }
            // A CancellationException failure cancels the awaiting coroutine instead of surfacing
            // as an ordinary error.
            if (cont.isActive) cont.resumeWith(it)
        }
    }

    var isDebug: Boolean
        get() = Purchases.logLevel == LogLevel.DEBUG
        set(value) {
            Purchases.logLevel = if (value) LogLevel.DEBUG else LogLevel.INFO
        }

    @Throws(MalformedURLException::class)
    fun configure(sdkKey: String, initialId: String?) {
        rcat = Purchases.configure(PurchasesConfiguration.Builder(app, sdkKey).appUserID(initialId).build())
        // With a null initialId, the SDK generates an anonymous app user ID.
        logger.debug { "[#RCAT] Init purchases with " + if (initialId == null) "generated anonymous ID (${rcat.appUserID})" else " id $initialId" }
        @Suppress("DEPRECATION")
        rcat.collectDeviceIdentifiers()
    }

    fun getAppUserId() = rcat.appUserID

    /**
     * True only when customer info loaded successfully and holds no entitlements at all, expired
     * ones included. A missing or failed load gives false.
     */
    fun isEligibleToFreeTrial() = info.value?.getOrNull()?.entitlements?.all?.isEmpty() ?: false

    /**
     * Null when customer info is missing or failed, so callers can tell "unknown" from "no active
     * entitlement".
     */
    val hasActiveEntitlement get() = info.value?.getOrNull()?.entitlements?.all?.values?.any { it.isActive }

    fun loginAsync(userId: String, callback: (Result<Pair<CustomerInfo, Boolean>>) -> Unit) = rcat.logIn(userId, object : LogInCallback {
        override fun onReceived(customerInfo: CustomerInfo, created: Boolean) = callback(runCatching { customerInfo to created })
        override fun onError(error: PurchasesError) = callback(failure(toException(error)))
    })

    fun logoutAsync(callback: (Result<CustomerInfo>) -> Unit) = rcat.logOut(object : ReceiveCustomerInfoCallback {
        override fun onReceived(customerInfo: CustomerInfo) = callback(success(customerInfo))
        override fun onError(error: PurchasesError) = callback(failure(toException(error)))
    })

    fun syncPurchasesAsync(callback: (Result<CustomerInfo>) -> Unit) = rcat.syncPurchases(object : SyncPurchasesCallback {
        override fun onSuccess(customerInfo: CustomerInfo) = callback(success(customerInfo))
        override fun onError(error: PurchasesError) = callback(failure(toException(error)))
    })

    fun purchaseAsync(display: Display, offer: Offer, oldProductId: String? = null, callback: (Result<CustomerInfo>) -> Unit) {
        logger.debug { "[#RCAT] Purchase async offer=$offer oldSku=$oldProductId" }
        // Only an AndroidDisplay is accepted; any other Display throws ClassCastException.
        val activity = (display as AndroidDisplay).activity
        val purchaseParams = when (offer) {
            is Offer.Subscription -> {
                PurchaseParams.Builder(activity, offer.option).apply {
                    // For a subscription upgrade or downgrade, the product id of the subscription being replaced.
                    if (oldProductId != null) oldProductId(oldProductId).googleReplacementMode(GoogleReplacementMode.WITHOUT_PRORATION)
                }
            }
            is Offer.InAppProduct -> PurchaseParams.Builder(activity, offer.pkg)
        }.build()
        rcat.purchase(purchaseParams, object : PurchaseCallback {
            override fun onCompleted(storeTransaction: StoreTransaction, customerInfo: CustomerInfo) = callback(success(customerInfo))
            // A user cancel becomes a CancellationException, so callers see the purchase coroutine
            // cancelled rather than failed.
            override fun onError(error: PurchasesError, userCancelled: Boolean) = callback(failure(if (userCancelled) CancellationException() else toException(error)))
        })
    }

    fun restorePurchasesAsync(callback: (Result<CustomerInfo>) -> Unit) = rcat.restorePurchases(object : ReceiveCustomerInfoCallback {
        override fun onReceived(customerInfo: CustomerInfo) = callback(success(customerInfo))
        override fun onError(error: PurchasesError) = callback(failure(toException(error)))
    })

    fun getOfferingsAsync(callback: (Result<Offerings>) -> Unit) = rcat.getOfferings(object : ReceiveOfferingsCallback {
        override fun onReceived(offerings: Offerings) = callback(success(offerings))
        override fun onError(error: PurchasesError) {
            logger.error { "[#RCAT] getOfferings onError error=$error" }
            callback(failure(toException(error)))
        }
    })

    /**
     * A store-side cancel maps to CancellationException, matching the user-cancelled case in
     * purchaseAsync.
     */
    private fun toException(error: PurchasesError): Throwable = when (error.code) {
        PurchasesErrorCode.PurchaseCancelledError -> CancellationException()
        else -> {
            val type = when (error.code) {
                PurchasesErrorCode.NetworkError -> Type.networkError
                PurchasesErrorCode.PurchaseInvalidError -> Type.purchaseInvalidError
                else -> Type.internalError
            }
            // The underlying message is appended with no separator. Network errors are never
            // reported as assertions.
            AppStoreException(error.message + (error.underlyingErrorMessage ?: ""), type, app.applicationContext.getPlayServicesVersion(), app.applicationContext.getPlayServicesAvailability()).also { e ->
                if (error.code != PurchasesErrorCode.NetworkError) {
                    // Billing being unavailable in debug mode is not reported
                    if (!(isDebug && e.message!!.contains("BILLING_UNAVAILABLE")))
                        assertionFailed(e, "[#RCAT] Purchase error ${error.code}")
                }
            }
        }
    }
}
