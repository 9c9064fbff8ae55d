/*
 * Wraps a RevenueCat Package either as a subscription tied to one SubscriptionOption or as a
 * one-time product. Prices are exposed as Money, and lifetime status comes from the package type.
 */
package fr.evralix.applib.facades

import com.revenuecat.purchases.Package
import com.revenuecat.purchases.PackageType
import com.revenuecat.purchases.models.SubscriptionOption
import fr.evralix.stdlib.Duration
import fr.evralix.stdlib.TimeUnit
import fr.evralix.stdlib.datatypes.Money

sealed interface Offer {
    val pkg: Package
    val asSubscription: Subscription?
    val isLifetime: Boolean get() = pkg.packageType == PackageType.LIFETIME
    val fullPrice: Money get() = pkg.product.price.toMoney()
    val introPrice: Money?

    data class Subscription(override val pkg: Package, val option: SubscriptionOption): Offer {
        override val asSubscription get() = this
        override val introPrice get() = option.introPhase?.price?.toMoney()
        // Free-phase length converted to days; null when the option has no free phase.
        val freePhaseDuration: Duration? get() = option.freePhase?.duration?.convertTo(TimeUnit.DAY)
        // Renders as productId:optionId, for example product "pro" with option "monthly" gives
        // "pro:monthly".
        override fun toString() = "${pkg.product.id}:${option.id}"
    }

    data class InAppProduct(override val pkg: Package): Offer {
        /**
         * One-time products never expose a subscription view or an intro price.
         */
        override val asSubscription: Subscription? get() = null
        override val introPrice: Money? get() = null
        override fun toString() = pkg.product.id
    }
}
