package fr.evralix.app.paywall

import fr.evralix.android.onMain
import com.revenuecat.purchases.Offering
import com.revenuecat.purchases.Offerings
import com.revenuecat.purchases.Package
import com.revenuecat.purchases.PackageType
import com.revenuecat.purchases.models.Period
import com.revenuecat.purchases.models.Price
import com.revenuecat.purchases.models.TestStoreProduct
import fr.evralix.android.runUntil
import fr.evralix.android.shownTexts
import fr.evralix.app.ui.Purchaser
import fr.evralix.app.ui.paywall.ClassicPaywall
import fr.evralix.app.ui.paywall.Paywall
import fr.evralix.app.i18n.internalError
import fr.evralix.app.i18n.strings
import fr.evralix.app.ui.views.PremiumButtonFactory
import fr.evralix.applib.android.AndroidDisplay
import fr.evralix.applib.facades.Offer
import fr.evralix.model.PaywallSource
import fr.evralix.model.PaywallType
import fr.evralix.stdlib.extensions.launchMain
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Job 32: the premium button opens the classic paywall, its row showing the store's yearly offer and price; buying
 * there, with no billing service, ends in the app's message and no premium.
 */
@RunWith(RobolectricTestRunner::class)
class PurchaseTest {
    @Test
    fun aPurchaseFromThePaywallEndsInTheAppsMessageWithPremiumOff() {
        val session = signedUpUiSession()
        val activity = (session.display as AndroidDisplay).activity
        val product = TestStoreProduct("premium_yearly", "Premium", "Premium, a year", "", Price("49,99 €", 49_990_000, "EUR"),
            Period(1, Period.Unit.YEAR, "P1Y"), null, null)
        val pkg = Package("\$rc_annual", PackageType.ANNUAL, product, "default")
        // The store's answer: the default offering holds the yearly subscription.
        val offering = Offering("default", "", emptyMap(), listOf(pkg))
        session.deps.app.rcat.offerings.value = Result.success(Offerings(offering, mapOf("default" to offering)))
        session.display.launchMain { PremiumButtonFactory(session, PaywallSource.dashboard).showPaywall() }
        runUntil { session.display.root.content is Paywall }
        assertTrue(session.display.root.content is ClassicPaywall)
        assertTrue(strings.paywallHeader in activity.shownTexts())
        assertTrue(activity.shownTexts().toString(), "€49.99 per year" in activity.shownTexts().map { it.trim() })

        val offer = Offer.Subscription(pkg, product.defaultOption!!)
        assertFalse(internalError() in activity.shownTexts())
        val bought = onMain { Purchaser(session).purchase(offer, PaywallSource.dashboard, PaywallType.classic, null) }

        assertFalse(bought)
        runUntil { internalError() in activity.shownTexts() }
        assertFalse(session.model.isPremium)
    }
}
