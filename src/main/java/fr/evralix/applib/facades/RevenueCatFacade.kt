package fr.evralix.applib.facades

import com.revenuecat.purchases.EntitlementInfo
import com.revenuecat.purchases.Offering
import com.revenuecat.purchases.Offerings
import com.revenuecat.purchases.Package
import com.revenuecat.purchases.PackageType
import com.revenuecat.purchases.ProductType
import com.revenuecat.purchases.models.Period
import com.revenuecat.purchases.models.Price
import com.revenuecat.purchases.models.PricingPhase
import com.revenuecat.purchases.models.SubscriptionOption

import fr.evralix.stdlib.Duration
import fr.evralix.stdlib.LoggingLevel
import fr.evralix.stdlib.TimeUnit
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.assertionFailedWithFallback
import fr.evralix.stdlib.internalLogMessage
import fr.evralix.stdlib.logger
import fr.evralix.stdlib.datatypes.Amount
import fr.evralix.stdlib.datatypes.CurrencyCode
import fr.evralix.stdlib.datatypes.Money
import fr.evralix.stdlib.extensions.lowerCaseAscii
import fr.evralix.stdlib.extensions.prepend
import fr.evralix.stdlib.revenuecat.OfferKey

val Package.duration: Duration? get() = product.period?.toDuration()
val Package.fullPrice: Money get() = product.price.toMoney()

/**
 * Throws for an UNKNOWN period unit.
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

fun Price.toMoney() = Money(Amount(amountMicros / 1e6f), CurrencyCode.valueOf(currencyCode))


fun Offering.getOrNull(packageType: PackageType): Package? {
    return availablePackages.find { it.packageType == packageType }
}

/**
 * Any lookup failure is reported through assertionFailed and turned into null.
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
    val offering = this[key.offeringId] ?: error("Missing offering ${key.offeringId}")
    return offering.getOfferOrThrow(key.packageType, isEligibleToFreeTrial)
}
fun Offering.getOfferOrThrow(packageType: PackageType?, isEligibleToFreeTrial: Boolean): Offer {
    val matchingPackage =
        if (packageType != null) getOrNull(packageType) ?: error("Found no package for $packageType")
        else availablePackages.singleOrNull() ?: error("Expected a single package for $this but found ${availablePackages.joinToString { it.identifier }}")
    return when (matchingPackage.product.type) {
        ProductType.INAPP -> Offer.InAppProduct(matchingPackage)
        else -> Offer.Subscription(
            pkg = matchingPackage,
            subscriptionOption = run {
                val packageOffer = (metadata["packages"] as? Map<*, *>)
                    ?.get(matchingPackage.identifier) as? Map<*, *>
                // The Android-specific "offerAndroid" name takes precedence over the shared
                // "offer" name.
                val offerName = (packageOffer?.get("offerAndroid") ?: packageOffer?.get("offer")) as? String
                val subscriptionOptions = matchingPackage.product.subscriptionOptions!!
                // A named offer is matched by the ":name" suffix of the option id, and the first
                // match wins. Without a name, a single "default"-tagged option is used, otherwise
                // the base plan.
                val offerOption = if (offerName != null) {
                    subscriptionOptions.find { it.id.endsWith(":$offerName") } ?: error("Did not find option for name $offerName for package ${matchingPackage.identifier}")
                }else subscriptionOptions.withTag("default").singleOrNull() ?: subscriptionOptions.basePlan!!
                // Users not eligible for a free trial get the base plan whenever the chosen option
                // has a free phase.
                if (offerOption.freePhase != null && !isEligibleToFreeTrial) subscriptionOptions.basePlan!! else offerOption
            }
        ).also {
            if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, internalLogMessage("[#RCAT] Offer for offering ${this.identifier} type=$packageType isEligible=$isEligibleToFreeTrial", it), null)
        }
    }
}

/**
 * Throws if any package cannot be resolved to an offer.
 */
fun Offering.getOffers(isEligibleToFreeTrial: Boolean): List<Offer> = availablePackages.map { getOfferOrThrow(it.packageType, isEligibleToFreeTrial) }

fun Offering.getPreselectedOffer(offers: List<Offer>): Offer {
    // The first package flagged "selected" wins. Otherwise the first offer is used, which throws
    // on an empty list.
    val packageOffer = (metadata["packages"] as? Map<*, *>)?.entries.orEmpty().find { (_, packageOptions) ->
        (packageOptions as? Map<*, *>)?.get("selected") == true
    }?.key as String?
    return offers.find { it.pkg.identifier == packageOffer } ?: offers.first()
}

val PricingPhase.yearlyPrice: Money get() {
    val price = price.toMoney()
    // Scales the phase price to a year: 30 per 3-month period gives 30 * 12 / 3 = 120.
    fun Money.mul(unitCount: Float) = times(unitCount / billingPeriod.value)
    return when (billingPeriod.unit) {
        Period.Unit.DAY -> price.mul(365f)
        Period.Unit.WEEK -> price.mul(52f)
        Period.Unit.MONTH -> price.mul(12f)
        Period.Unit.YEAR -> price
        Period.Unit.UNKNOWN -> assertionFailedWithFallback(IllegalArgumentException("Cannot compute yearly price of pricing phase $this"), price)
    }
}

/**
 * Throws when billingCycleCount is null.
 */
val PricingPhase.duration get() = billingPeriod.toDuration() * billingCycleCount!!

// Note: tag matching is case sensitive so better use lowercase tag names
fun Package.getOption(tag: String?): SubscriptionOption? =
    if (product.type == ProductType.INAPP) null
    else if (tag == null) product.subscriptionOptions!!.basePlan!!
    else tag.lowerCaseAscii.let { lowerCaseTag ->
        val taggedOptions = product.subscriptionOptions!!.withTag(lowerCaseTag)
        // When no option has the lowercased tag, this falls back to an exact id match using the
        // tag as given.
        val matchingOptions = taggedOptions.ifEmpty { listOfNotNull(product.subscriptionOptions!!.find { it.id == tag }) }
        when (matchingOptions.size) {
            0 -> assertionFailedWithFallback(IllegalStateException("Package ${product.id} has no option $lowerCaseTag. Existing options: ${product.subscriptionOptions!!.joinToString { it.id }}"), null)
            1 -> matchingOptions.single()
            else -> assertionFailedWithFallback(IllegalStateException("Package ${product.id} has multiple options with tag $lowerCaseTag: ${matchingOptions.map { it.id }}"), null)
        }
    }

private fun EntitlementInfo.getStoreProductId(): String {
    return productIdentifier + (productPlanIdentifier?.prepend(":").orEmpty())
}
