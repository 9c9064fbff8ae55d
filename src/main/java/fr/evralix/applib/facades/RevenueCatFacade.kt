/*
 * Connects the RevenueCat purchases SDK to the app's own types. Extension functions turn packages,
 * prices and periods into Money and Duration, and pick an Offer (a subscription option or an
 * in-app product) using the offering's metadata. RevenueCatFacade configures the SDK and turns
 * each callback-based SDK call (login, logout, purchase, sync, restore, offerings) into a suspend
 * function through runRcatTask. That function also stores each result in the info or offerings
 * state flows. configure (called by setupAsync) must run before any call that reaches rcat, and
 * toException turns SDK errors into AppStoreException or CancellationException.
 */
package fr.evralix.applib.facades

import android.app.Application
import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.EntitlementInfo
import com.revenuecat.purchases.LogLevel
import com.revenuecat.purchases.Offering
import com.revenuecat.purchases.Offerings
import com.revenuecat.purchases.Package
import com.revenuecat.purchases.PackageType
import com.revenuecat.purchases.ProductType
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
import com.revenuecat.purchases.interfaces.UpdatedCustomerInfoListener
import com.revenuecat.purchases.models.GoogleReplacementMode
import com.revenuecat.purchases.models.Period
import com.revenuecat.purchases.models.Price
import com.revenuecat.purchases.models.PricingPhase
import com.revenuecat.purchases.models.StoreTransaction
import com.revenuecat.purchases.models.SubscriptionOption
import fr.evralix.applib.Display
import fr.evralix.applib.android.AndroidDisplay
import fr.evralix.applib.android.playServicesAvailability
import fr.evralix.applib.android.playServicesVersion
import fr.evralix.stdlib.Duration
import fr.evralix.stdlib.LoggingLevel
import fr.evralix.stdlib.TimeUnit
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.assertionFailedWithFallback
import fr.evralix.stdlib.datatypes.Amount
import fr.evralix.stdlib.datatypes.CurrencyCode
import fr.evralix.stdlib.datatypes.Money
import fr.evralix.stdlib.debug
import fr.evralix.stdlib.error
import fr.evralix.stdlib.extensions.asyncMain
import fr.evralix.stdlib.extensions.firstNonNull
import fr.evralix.stdlib.extensions.launchIO
import fr.evralix.stdlib.extensions.lowerCaseAscii
import fr.evralix.stdlib.extensions.prepend
import fr.evralix.stdlib.internalLogMessage
import fr.evralix.stdlib.logger
import fr.evralix.stdlib.revenuecat.AppStoreException
import fr.evralix.stdlib.revenuecat.AppStoreException.Type
import fr.evralix.stdlib.revenuecat.OfferKey
import java.net.MalformedURLException
import java.util.concurrent.CancellationException
import kotlin.Result.Companion.failure
import kotlin.Result.Companion.success
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Null when the product has no period; a period whose unit is UNKNOWN makes toDuration throw.
 */
val Package.duration: Duration? get() = product.period?.toDuration()
val Package.fullPrice: Money get() = product.price.toMoney()

/**
 * Throws a NullPointerException for an UNKNOWN unit, because toTimeUnit maps that unit to null.
 */
fun Period.toDuration() = Duration(value.toLong(), unit.toTimeUnit()!!)
fun Period.Unit.toTimeUnit(): TimeUnit? =
    when (this) {
        Period.Unit.DAY -> TimeUnit.DAY
        Period.Unit.WEEK -> TimeUnit.WEEK
        Period.Unit.MONTH -> TimeUnit.MONTH
        Period.Unit.YEAR -> TimeUnit.YEAR
        Period.Unit.UNKNOWN -> null
    }

/**
 * amountMicros counts millionths of the currency unit, so 4990000 micros becomes an amount of
 * 4.99.
 */
fun Price.toMoney() = Money(Amount(amountMicros / 1e6f), CurrencyCode.valueOf(currencyCode))


/**
 * Returns the first package of that type, or null if there is none.
 */
fun Offering.getOrNull(packageType: PackageType): Package? {
    return availablePackages.find { it.packageType == packageType }
}

/**
 * Runs getOfferOrThrow, passes any exception to assertionFailed and then returns null instead of
 * throwing.
 */
fun Offerings.getOfferOrNull(key: OfferKey, isEligibleToFreeTrial: Boolean): Offer? {
    return try {
        getOfferOrThrow(key, isEligibleToFreeTrial)
    } catch (e: Exception) {
        assertionFailed(e)
        null
    }
}
fun Offerings.getOfferOrThrow(key: OfferKey, isEligibleToFreeTrial: Boolean): Offer {
    // OfferKey's offeringId selects the offering; a missing offering stops here with error().
    val offering = this[key.offeringId] ?: error("Missing offering ${key.offeringId}")
    return offering.getOfferOrThrow(key.packageType, isEligibleToFreeTrial)
}
/**
 * With a packageType, the first package of that type is used; with null, the offering must hold
 * exactly one package. In-app products become InAppProduct, and every other product type becomes
 * Subscription.
 */
fun Offering.getOfferOrThrow(packageType: PackageType?, isEligibleToFreeTrial: Boolean): Offer {
    val matchingPackage =
        if (packageType != null) getOrNull(packageType) ?: error("Found no package for $packageType")
        else availablePackages.singleOrNull() ?: error("Expected a single package for $this but found ${availablePackages.joinToString { it.identifier }}")
    return when (matchingPackage.product.type) {
        ProductType.INAPP -> Offer.InAppProduct(matchingPackage)
        else -> Offer.Subscription(
            pkg = matchingPackage,
            option = run {
                // The offering metadata may hold a "packages" map keyed by package identifier;
                // that package's entry can name an offer, and "offerAndroid" takes precedence over
                // "offer".
                val packageOffer = (metadata["packages"] as? Map<*, *>)
                    ?.get(matchingPackage.identifier) as? Map<*, *>
                val offerName = (packageOffer?.get("offerAndroid") ?: packageOffer?.get("offer")) as? String
                val subscriptionOptions = matchingPackage.product.subscriptionOptions!!
                val offerOption = if (offerName != null) {
                    // Options match by id suffix, so the name "intro" selects the first option
                    // whose id ends in ":intro"; no match throws.
                    subscriptionOptions.find { it.id.endsWith(":$offerName") } ?: error("Did not find option for name $offerName for package ${matchingPackage.identifier}")
                }else subscriptionOptions.withTag("default").singleOrNull() ?: subscriptionOptions.basePlan!!
                // An option with a free phase is replaced by the base plan when the user cannot
                // get a trial, so even a named trial offer gives a paid plan.
                if (offerOption.freePhase != null && !isEligibleToFreeTrial) subscriptionOptions.basePlan!! else offerOption
            }
        ).also {
            if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, internalLogMessage("[#RCAT] Offer for offering ${this.identifier} type=$packageType isEligible=$isEligibleToFreeTrial", it), null)
        }
    }
}

/**
 * Resolves each package by its type, so two packages of the same type both give the first one; any
 * failure throws.
 */
fun Offering.getOffers(isEligibleToFreeTrial: Boolean): List<Offer> = availablePackages.map { getOfferOrThrow(it.packageType, isEligibleToFreeTrial) }

/**
 * Picks the offer whose package entry in metadata "packages" has "selected" set to true, else the
 * first offer; an empty offers list throws NoSuchElementException.
 */
fun Offering.getPreselectedOffer(offers: List<Offer>): Offer {
    val packageOffer = (metadata["packages"] as? Map<*, *>)?.entries.orEmpty().find { (_, packageOptions) ->
        (packageOptions as? Map<*, *>)?.get("selected") == true
    }?.key as String?
    return offers.find { it.pkg.identifier == packageOffer } ?: offers.first()
}

val PricingPhase.yearlyPrice: Money get() {
    val price = price.toMoney()
    // Scales one period's price to a year: a 3-month period at 10 gives 10 × (12 / 3) = 40.
    fun Money.mul(unitCount: Float) = times(unitCount / billingPeriod.value)
    return when (billingPeriod.unit) {
        Period.Unit.DAY -> price.mul(365f)
        Period.Unit.WEEK -> price.mul(52f)
        Period.Unit.MONTH -> price.mul(12f)
        Period.Unit.YEAR -> price
        // An UNKNOWN unit is reported and the price for one billing period is returned unscaled.
        Period.Unit.UNKNOWN -> assertionFailedWithFallback(IllegalArgumentException("Cannot compute yearly price of pricing phase $this"), price)
    }
}

/**
 * Length of the whole phase: a 1-month period with 3 cycles gives 3 months; a null
 * billingCycleCount throws.
 */
val PricingPhase.duration get() = billingPeriod.toDuration() * billingCycleCount!!

// Note: tag matching is case sensitive so better use lowercase tag names
fun Package.getOption(tag: String?): SubscriptionOption? =
    if (product.type == ProductType.INAPP) null
    else if (tag == null) product.subscriptionOptions!!.basePlan!!
    else tag.lowerCaseAscii.let { lowerCaseTag ->
        val taggedOptions = product.subscriptionOptions!!.withTag(lowerCaseTag)
        // Tags are matched in lowercase; when no option carries the tag, the unchanged tag text is
        // tried as an exact option id.
        val matchingOptions = taggedOptions.ifEmpty { listOfNotNull(product.subscriptionOptions!!.find { it.id == tag }) }
        // Exactly one match is returned; zero or several matches are reported through
        // assertionFailedWithFallback, which gives null.
        when (matchingOptions.size) {
            0 -> assertionFailedWithFallback(IllegalStateException("Package ${product.id} has no option $lowerCaseTag. Existing options: ${product.subscriptionOptions!!.joinToString { it.id }}"), null)
            1 -> matchingOptions.single()
            else -> assertionFailedWithFallback(IllegalStateException("Package ${product.id} has multiple options with tag $lowerCaseTag: ${matchingOptions.map { it.id }}"), null)
        }
    }

/**
 * Builds the id that purchase compares with the new package's product id: productIdentifier
 * followed by the plan identifier passed through prepend(":"), or only productIdentifier when
 * there is no plan.
 */
private fun EntitlementInfo.getStoreProductId(): String {
    return productIdentifier + (productPlanIdentifier?.prepend(":").orEmpty())
}

/**
 * Both state flows hold the latest Result: null means no result yet, and a failure never replaces
 * a stored success.
 */
class RevenueCatFacade(private val app: Application, private val sdkKey: String) {
    /**
     * Set by configure; any method that reaches rcat before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var rcat: Purchases

    /**
     * Written by the SDK's update listener and by every task that returns customer info; logout
     * resets it to null.
     */
    @JvmField
    val info = MutableStateFlow<Result<CustomerInfo>?>(null)
    /**
     * Written only through refreshOfferings.
     */
    @JvmField
    val offerings = MutableStateFlow<Result<Offerings>?>(null)
    suspend fun awaitOfferings() = offerings.firstNonNull()
    /** RevenueCat's id of the current user; read only once the SDK is set up. */
    val appUserId: String @JvmName("currentAppUserId") get() = Purchases.sharedInstance.appUserID

    /**
     * Configures the SDK, sends pushed customer-info updates into info, then starts the offerings
     * fetch on an IO coroutine and returns its Job.
     */
    @Throws(MalformedURLException::class)
    fun setupAsync(initialId: String?): Job {
        configure(sdkKey, initialId)
        Purchases.sharedInstance.updatedCustomerInfoListener = UpdatedCustomerInfoListener {
            logger.debug { "[#RCAT] Received new customer info  $it" }
            info.value = success(it)
        }
        return launchIO { refreshOfferings() }
    }

    /**
     * Runs the same fetch as refreshOfferings, but through asyncMain, for callers that need a
     * Deferred.
     */
    fun refreshOfferingsAsync(): Deferred<Offerings> = asyncMain { refreshOfferings() }

    suspend fun refreshOfferings() = runRcatTask("refresh offerings", offerings, ::getOfferingsAsync)

    /**
     * The login callback gives customer info plus a created flag; only the info is kept, so it
     * fits the info cache.
     */
    suspend fun login(id: String) = runRcatTask("login", info, { loginAsync(id) { task -> it(task.map { it.first }) } })
    suspend fun logout(): CustomerInfo {
        // Clearing info first lets a failed logout store its failure, because runRcatTask stores
        // failures only when nothing is cached.
        info.value = null
        return runRcatTask("logout", info, ::logoutAsync)
    }

    /**
     * oldSku comes from the cached info, so it reflects the last stored customer info, not a fresh
     * fetch.
     */
    suspend fun purchase(offer: Offer, display: Display, entitlementId: String) = runRcatTask("Purchase $offer", info) { callback ->
        val oldSku = info.value?.getOrNull()?.entitlements?.let { entitlements ->
            // oldSku is the user's current subscription, which is replaced by the subscription being purchased.
            // If the entitlement is missing or no longer active, then we should not provide oldSku as a parameter.
            // Additionally a user should not be able to upgrade between a subscription bought from the app store and a subscription bought from google play.
            // In this case, we also ignore the user's entitlement.
            entitlements[entitlementId]?.takeIf { it.isActive && it.store == Store.PLAY_STORE && it.expirationDate != null && offer.pkg.product.id != it.getStoreProductId() }?.productIdentifier
        }
        purchaseAsync(display, offer, oldSku, callback)
    }

    @Deprecated("Warning: may be broken. See source code.")
    suspend fun restorePurchases() = runRcatTask("Restore purchases", info, ::restorePurchasesAsync)
    suspend fun syncPurchases() = runRcatTask("Sync purchases", info, ::syncPurchasesAsync)

    /**
     * Turns a callback-style SDK call into a suspend call that returns the value or throws the
     * failure. For example, with a success already cached, a new failure is thrown to the caller
     * while the cache keeps the old success.
     */
    private suspend inline fun <T> runRcatTask(taskName: String, cachedValue: MutableStateFlow<Result<T>?>, crossinline task: ((Result<T>) -> Unit) -> Unit) = suspendCancellableCoroutine<T> { cont ->
        logger.debug { "[#RCAT] Starting task $taskName" }
        task {
            if (it.isFailure) {
                val e = it.exceptionOrNull()
                logger.error(e) { "[#RCAT] Failed task $taskName" }
            } else {
                // Logged text is cut to 500 characters.
                logger.debug { "[#RCAT] Succeeded task $taskName: ${it.toString().take(500)}" }
            }
            // We replace the cached result only if it is a success or if we have no cached value
            if (it.isSuccess || cachedValue.value == null) {
                cachedValue.value = it
            }
            // After cancellation the caller is not resumed, but the result has already been cached
            // above.
            if (cont.isActive) cont.resumeWith(it)
        }
    }

    /**
     * Reads true only at the SDK's global DEBUG log level; setting false selects INFO.
     */
    var isDebug: Boolean
        get() = Purchases.logLevel == LogLevel.DEBUG
        set(value) {
            Purchases.logLevel = if (value) LogLevel.DEBUG else LogLevel.INFO
        }

    /**
     * Replaces rcat with a newly configured SDK; a null initialId lets the SDK generate an
     * anonymous id, as the log line shows. Device identifiers are collected on every call.
     */
    @Throws(MalformedURLException::class)
    fun configure(sdkKey: String, initialId: String?) {
        rcat = Purchases.configure(PurchasesConfiguration.Builder(app, sdkKey).appUserID(initialId).build())
        logger.debug { "[#RCAT] Init purchases with " + if (initialId == null) "generated anonymous ID (${rcat.appUserID})" else " id $initialId" }
        @Suppress("DEPRECATION")
        rcat.collectDeviceIdentifiers()
    }

    /**
     * Reads from rcat, while appUserId reads Purchases.sharedInstance.
     */
    fun getAppUserId() = rcat.appUserID

    /**
     * True only when the cached info holds no entitlement at all, active or expired; with no info
     * or a stored failure it is false.
     */
    fun isEligibleToFreeTrial() = info.value?.getOrNull()?.entitlements?.all?.isEmpty() ?: false

    /**
     * Null when no info is cached or the stored result is a failure; otherwise true if any
     * entitlement is active.
     */
    val hasActiveEntitlement get() = info.value?.getOrNull()?.entitlements?.all?.values?.any { it.isActive }

    /**
     * Each …Async method here turns one SDK callback interface into a Result callback, with SDK
     * errors mapped through toException.
     */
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

    /**
     * display must be an AndroidDisplay, or the cast throws ClassCastException. Subscriptions buy
     * the chosen option; when oldProductId is given, it replaces that product without proration.
     * In-app products buy the package.
     */
    fun purchaseAsync(display: Display, offer: Offer, oldProductId: String? = null, callback: (Result<CustomerInfo>) -> Unit) {
        logger.debug { "[#RCAT] Purchase async offer=$offer oldSku=$oldProductId" }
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
            // A purchase the user cancelled fails with CancellationException, whatever the error
            // code.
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
            // Logs the error here in addition to the failure log in runRcatTask.
            logger.error { "[#RCAT] getOfferings onError error=$error" }
            callback(failure(toException(error)))
        }
    })

    /**
     * PurchaseCancelledError becomes CancellationException; network and invalid-purchase codes get
     * their own types, and every other code becomes internalError.
     */
    private fun toException(error: PurchasesError): Throwable = when (error.code) {
        PurchasesErrorCode.PurchaseCancelledError -> CancellationException()
        else -> {
            val type = when (error.code) {
                PurchasesErrorCode.NetworkError -> Type.networkError
                PurchasesErrorCode.PurchaseInvalidError -> Type.purchaseInvalidError
                else -> Type.internalError
            }
            // The message is error.message followed directly by the underlying message, with no
            // separator; Play Services version and availability come from the application context.
            AppStoreException(error.message + (error.underlyingErrorMessage ?: ""), type, app.applicationContext.playServicesVersion, app.applicationContext.playServicesAvailability).also { e ->
                if (error.code != PurchasesErrorCode.NetworkError) {
                    // Billing being unavailable in debug mode is not reported
                    if (!(isDebug && e.message!!.contains("BILLING_UNAVAILABLE")))
                        // Errors other than network errors are reported here, except
                        // BILLING_UNAVAILABLE while isDebug is true.
                        assertionFailed(e, "[#RCAT] Purchase error ${error.code}")
                }
            }
        }
    }
}
