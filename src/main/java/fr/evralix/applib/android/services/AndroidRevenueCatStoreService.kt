/*
 * Wraps the RevenueCat SDK as an AppStoreService for Android. Store packages are converted into
 * Subscription values, grouped by offering name and cached in observable Vars. Purchaser-info
 * updates from the SDK, whether pushed through the listener or returned by a purchase, are turned
 * into a PurchaseStatus held in statusObs. The callback-based SDK calls for offerings and
 * purchases are bridged into suspend functions, with SDK errors mapped to AppStoreException or
 * CancellationException.
 */
package fr.evralix.applib.android.services

import android.app.Application
import com.android.billingclient.api.Purchase
import com.facebook.appevents.AppEventsLogger
import com.revenuecat.purchases.Offerings
import com.revenuecat.purchases.Package
import com.revenuecat.purchases.PackageType
import com.revenuecat.purchases.PeriodType
import com.revenuecat.purchases.PurchaserInfo
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesError
import com.revenuecat.purchases.PurchasesErrorCode
import com.revenuecat.purchases.Store
import com.revenuecat.purchases.interfaces.MakePurchaseListener
import com.revenuecat.purchases.interfaces.ReceiveOfferingsListener
import com.revenuecat.purchases.interfaces.UpdatedPurchaserInfoListener
import fr.evralix.applib.Screen
import fr.evralix.applib.android.AndroidScreen
import fr.evralix.applib.services.AppStoreException
import fr.evralix.applib.services.AppStoreService
import fr.evralix.applib.services.PurchaseStatus
import fr.evralix.applib.services.Subscription
import fr.evralix.stdlib.Duration
import fr.evralix.stdlib.common.jvm.asInstant
import fr.evralix.stdlib.datatypes.Amount
import fr.evralix.stdlib.datatypes.CurrencyCode
import fr.evralix.stdlib.datatypes.Money
import fr.evralix.stdlib.debug
import fr.evralix.stdlib.extensions.append
import fr.evralix.stdlib.logger
import fr.evralix.stdlib.obs.Var
import fr.evralix.stdlib.purchases.AppStore
import java.util.LinkedHashMap
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

class AndroidRevenueCatStoreService(app: Application, isDebug: Boolean, sdkKey: String, initialId: String?): AppStoreService, UpdatedPurchaserInfoListener {
	class AndroidSubscription(val pkg: Package): Subscription {
		override val skuId: String = pkg.product.sku
		/**
		 * LIFETIME packages have no duration; any other package must carry a parseable ISO-8601
		 * period such as "P1M", otherwise construction throws and refreshOfferings drops that
		 * package.
		 */
		override val duration: Duration? = if (pkg.packageType == PackageType.LIFETIME) null
			else Duration.ofIso8601(pkg.product.subscriptionPeriod) ?: logger.assertionFailedAndThrow("Failed to parse package duration ${pkg.product.subscriptionPeriod} for product $skuId")
		override val trialDuration = Duration.ofIso8601(pkg.product.freeTrialPeriod)
		// Store prices are given in micros
		override val price = Money(Amount(pkg.product.priceAmountMicros.toFloat() / 1_000_000), CurrencyCode.valueOf(pkg.product.priceCurrencyCode))
		/**
		 * An introductory amount of 0 micros is read as no introductory price, so this stays null;
		 * 1_990_000 micros would give 1.99 in the product's currency.
		 */
		override val introductionPrice = if (pkg.product.introductoryPriceAmountMicros != 0L) Money(Amount(pkg.product.introductoryPriceAmountMicros.toFloat() / 1_000_000), CurrencyCode.valueOf(pkg.product.priceCurrencyCode)) else null
		/**
		 * Equality and hashing delegate to the wrapped package, so two wrappers of the same
		 * package count as the same subscription.
		 */
		override fun hashCode(): Int {
			return pkg.hashCode()
		}

		override fun equals(other: Any?): Boolean {
			return (other as? AndroidSubscription)?.pkg == pkg
		}

		override fun toString(): String {
			return pkg.toString()
		}
	}

	override val statusObs = Var<PurchaseStatus?>(null)
	override var status: PurchaseStatus? by statusObs
	/**
	 * True whenever a Premium entitlement status has been recorded, since toStatus yields null
	 * without one.
	 */
	override val eligibleToFreePeriod: Boolean get() = statusObs() != null

	/**
	 * Keyed by offering name; each Var is kept across refreshes so anyone holding it sees later
	 * lists.
	 */
	private val cached = LinkedHashMap<String, Var<List<Subscription>?>>()

	override fun getCachedOfferings(offeringName: String): List<Subscription>? {
		// An unknown name inserts an empty Var, which a later refresh then fills instead of
		// replacing.
		return cached.getOrPut(offeringName) { Var(null) }.get()
	}

	override suspend fun refreshOfferings(): Map<String, List<Subscription>> = suspendCoroutine {
		rcat.getOfferings(object: ReceiveOfferingsListener {
			override fun onReceived(offerings: Offerings) {
				val map = LinkedHashMap<String, List<Subscription>>()
				for ((name, offering) in offerings.all) {
					// Packages that cannot be converted are skipped
					val list = offering.availablePackages.mapNotNull { runCatching { AndroidSubscription(it) }.getOrNull() }
					// Reuses the existing Var for this name, or creates one seeded with the list,
					// then assigns the list to it.
					cached.getOrPut(name) { Var(list) }.remAssign(list)
					map[name] = list
				}
				// The returned map holds only offerings from this response, while cached also
				// keeps names seen earlier.
				it.resume(map)
			}
			override fun onError(error: PurchasesError) {
				it.resumeWithException(error.toException())
			}
		})
	}
	/**
	 * Assigned in init below; methods using it run only after construction.
	 */
	private val rcat: Purchases

	init {
		// Set before configure so the SDK's own setup is logged under this flag.
		Purchases.debugLogsEnabled = isDebug
		rcat = Purchases.configure(app, sdkKey, initialId).also {
			logger.debug("Kwit purchases: Init purchases with " + if (initialId == null) "generated anonymous ID (${it.appUserID})" else " id $initialId")
			// Registering this instance routes every later purchaser-info update through
			// onReceived into status.
			it.setUpdatedPurchaserInfoListener(this)
		}
		Purchases.addAttributionData(emptyMap(), Purchases.AttributionNetwork.FACEBOOK)
		AppEventsLogger.activateApp(app)
	}

	override fun loggedIn(id: String) {
		logger.debug("Kwit purchases: Logged in to RevenueCat with id $id")
		when (id) {
			// Skips identify when the SDK already uses this user ID.
			rcat.appUserID -> logger.debug("Kwit purchases: Already logged in with this id, doing nothing")
			else -> rcat.identify(id)
		}
	}
	override fun loggedOut() {
		logger.debug("Kwit purchases: Logged out from RevenueCat")
		rcat.reset()
	}

	override fun onReceived(purchaserInfo: PurchaserInfo) {
		logger.debug("Received new purchaser info $purchaserInfo")
		status = purchaserInfo.toStatus()
		logger.debug("New purchaser status: $status")
	}

	private fun PurchaserInfo.toStatus(): PurchaseStatus? {
		// Only the "Premium" entitlement is considered; without it the status is null.
		val entitlement = entitlements["Premium"]
		return if (entitlement == null) null else PurchaseStatus(
			active = entitlement.isActive,
			willExpireAt = entitlement.expirationDate?.asInstant(),
			willRenew = entitlement.willRenew,
			periodType = when (entitlement.periodType) {
				PeriodType.TRIAL -> fr.evralix.stdlib.purchases.PeriodType.trial
				PeriodType.INTRO -> fr.evralix.stdlib.purchases.PeriodType.intro
				PeriodType.NORMAL -> fr.evralix.stdlib.purchases.PeriodType.normal
			},
			unsubscribedAt = entitlement.unsubscribeDetectedAt?.asInstant(),
			billingIssueDetectedAt = entitlement.billingIssueDetectedAt?.asInstant(),
			latestPurchaseAt = entitlement.latestPurchaseDate.asInstant(),
			originalPurchaseAt = entitlement.originalPurchaseDate.asInstant(),
			store = when (entitlement.store) {
				Store.APP_STORE -> AppStore.apple
				Store.PLAY_STORE -> AppStore.play
				// Any other store maps to a null store rather than failing.
				Store.STRIPE -> AppStore.stripe
				else -> null
			}
		)
	}

	override suspend fun purchase(subscription: Subscription?, screen: Screen?): PurchaseStatus? = suspendCoroutine {
		// Unchecked casts: a null or non-Android screen or subscription throws before the purchase
		// flow starts.
		rcat.purchasePackage((screen as AndroidScreen).activity, (subscription as AndroidSubscription).pkg, object : MakePurchaseListener {
			override fun onError(error: PurchasesError, userCancelled: Boolean) {
				it.resumeWithException(error.toException())
			}

			override fun onCompleted(purchase: Purchase, purchaserInfo: PurchaserInfo) {
				// Updates status first so the resumed value is the one just derived from this
				// purchase.
				onReceived(purchaserInfo)
				it.resume(status)
			}
		})
	}

	private fun PurchasesError.toException(): Exception {
		return AppStoreException(
			message = message.append(underlyingErrorMessage),
			type = when (code) {
				// The return exits toException directly, so a user cancellation surfaces as a
				// plain CancellationException instead of an AppStoreException.
				PurchasesErrorCode.PurchaseCancelledError -> return CancellationException()
				PurchasesErrorCode.PurchaseInvalidError -> AppStoreException.Type.purchaseInvalidError
				PurchasesErrorCode.NetworkError -> AppStoreException.Type.networkError
				else -> {
					// Unlisted codes are reported and then treated as network errors, so callers
					// still receive an AppStoreException.
					logger.assertionFailed("Unexpected purchase error type ${code}")
					AppStoreException.Type.networkError
				}
			}
		)
	}
}
