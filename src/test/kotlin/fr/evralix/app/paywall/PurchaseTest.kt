package fr.evralix.app.paywall

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import fr.evralix.android.onMain
import com.revenuecat.purchases.Offering
import com.revenuecat.purchases.Offerings
import com.revenuecat.purchases.Package
import com.revenuecat.purchases.PackageType
import com.revenuecat.purchases.models.Period
import com.revenuecat.purchases.models.Price
import com.revenuecat.purchases.models.TestStoreProduct
import fr.evralix.android.runUntil
import fr.evralix.android.saveScreen
import fr.evralix.android.shownTexts
import fr.evralix.app.dashboard.tapView
import fr.evralix.app.insights.launchToMainScreen
import fr.evralix.app.ui.Purchaser
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.paywall.ClassicPaywall
import fr.evralix.app.ui.paywall.Paywall
import fr.evralix.app.i18n.internalError
import fr.evralix.app.i18n.strings
import fr.evralix.app.ui.views.PremiumButtonFactory
import fr.evralix.applib.android.kViewOrNull
import fr.evralix.applib.views.DrawingView
import fr.evralix.applib.facades.Offer
import fr.evralix.model.PaywallSource
import fr.evralix.model.PaywallType
import fr.evralix.stdlib.extensions.launchMain
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * Job 32: the premium button opens the classic paywall, its rows showing the store's offers and prices, a mark on the
 * selected one that moves to the row tapped; buying there, with no billing service, ends in the app's message and no
 * premium.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PurchaseTest {
    @Test
    fun aPurchaseFromThePaywallEndsInTheAppsMessageWithPremiumOff() {
        val (activity, main) = launchToMainScreen()
        val session = main.session
        val product = TestStoreProduct("premium_yearly", "Premium", "Premium, a year", "", Price("49,99 €", 49_990_000, "EUR"),
            Period(1, Period.Unit.YEAR, "P1Y"), null, null)
        val pkg = Package("\$rc_annual", PackageType.ANNUAL, product, "default")
        val monthly = TestStoreProduct("premium_monthly", "Premium", "Premium, a month", "", Price("4,99 €", 4_990_000, "EUR"),
            Period(1, Period.Unit.MONTH, "P1M"), null, null)
        // The store's answer: the default offering holds the yearly and the monthly subscriptions.
        val offering = Offering("default", "", emptyMap(), listOf(Package("\$rc_monthly", PackageType.MONTHLY, monthly, "default"), pkg))
        session.deps.app.rcat.offerings.value = Result.success(Offerings(offering, mapOf("default" to offering)))
        session.display.launchMain { PremiumButtonFactory(session, PaywallSource.dashboard).showPaywall() }
        runUntil { session.display.root.content is Paywall }
        assertTrue(session.display.root.content is ClassicPaywall)
        assertTrue(strings.paywallHeader in activity.shownTexts())
        assertTrue(activity.shownTexts().toString(), "€49.99 per year" in activity.shownTexts().map { it.trim() })
        // The longest offer's row, first, is selected: its mark is drawn, and differs from the other row's.
        val marks = activity.rowMarks(session)
        assertEquals(listOf(true, false), marks.map { it.first })
        assertTrue(marks.all { (_, pixels) -> pixels.any { it ushr 24 != 0 } })
        assertNotEquals(marks[0].second, marks[1].second)
        // A tap on the monthly row moves the mark there.
        activity.tapView(activity.shownTexts().first { it.trim() == "€4.99 per month" })
        runUntil { activity.rowMarks(session).map { it.first } == listOf(false, true) }
        assertEquals(marks.map { it.second }.reversed(), activity.rowMarks(session).map { it.second })
        saveScreen(activity, "classic-paywall")

        val offer = Offer.Subscription(pkg, product.defaultOption!!)
        assertFalse(internalError() in activity.shownTexts())
        val bought = onMain { Purchaser(session).purchase(offer, PaywallSource.dashboard, PaywallType.classic, null) }

        assertFalse(bought)
        runUntil { internalError() in activity.shownTexts() }
        assertFalse(session.model.isPremium)
    }

    /** The marks the paywall's rows end in, top to bottom: whether each is the selected row's mark, and its pixels as drawn. */
    private fun Activity.rowMarks(session: UiUserSession): List<Pair<Boolean, List<Int>>> {
        fun View.all(): List<View> = listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all() } } ?: emptyList())
        val yes = session.images.greenRoundCheckboxYes
        return window.decorView.all().filter { v -> v.isShown && (v.kViewOrNull as? DrawingView)?.drawing?.get().let { it === yes || it === session.images.greenRoundCheckboxNo } }
            .sortedBy { v -> IntArray(2).also(v::getLocationOnScreen)[1] }
            .map { v ->
                val drawn = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888).also { v.draw(Canvas(it)) }
                ((v.kViewOrNull as DrawingView).drawing.get() === yes) to IntArray(v.width * v.height).also { drawn.getPixels(it, 0, v.width, 0, 0, v.width, v.height) }.toList()
            }
    }
}
