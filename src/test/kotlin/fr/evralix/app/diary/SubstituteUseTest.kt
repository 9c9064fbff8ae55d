package fr.evralix.app.diary

import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.viewpager.widget.ViewPager
import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.EntitlementInfo
import com.revenuecat.purchases.EntitlementInfos
import com.revenuecat.purchases.OwnershipType
import com.revenuecat.purchases.PeriodType
import com.revenuecat.purchases.Store
import fr.evralix.android.KwitActivity
import fr.evralix.android.R
import fr.evralix.android.extensions.put
import fr.evralix.android.runUntil
import fr.evralix.android.saveScreen
import fr.evralix.app.i18n.configListHeader
import fr.evralix.app.i18n.inputConfig
import fr.evralix.app.insights.allTexts
import fr.evralix.app.insights.clickView
import fr.evralix.app.insights.launchToMainScreen
import fr.evralix.app.insights.waitForTexts
import fr.evralix.app.ui.UiUserSession
import fr.evralix.applib.Display
import fr.evralix.model.Dosage
import fr.evralix.model.DosageUnit
import fr.evralix.model.PREMIUM_ENTITLEMENT_ID
import fr.evralix.model.SubstituteType
import fr.evralix.model.SubstituteTypeClass
import fr.evralix.model.VapeType
import fr.evralix.stdlib.DateFormatterStyle
import fr.evralix.stdlib.datatypes.Amount
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * Jobs 26, 27 and 28: a gum configured from "+" through the substitute's presentation (its three pages) and the creation
 * wizard, a pod added with its quantity from the vapes' list; that gum taken and a liquid refill started then ended,
 * listed in the diary (the refill's end opening its detail) and read back with their cost.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SubstituteUseTest {
    @Test
    fun aGumConfiguredFromPlusThenTakenAndALiquidRefillReadBackWithTheirCost() {
        val (activity, main) = launchToMainScreen()
        val model = main.session.model
        main.session.billingPaid() // substitutes are a premium feature
        activity.openPlus(main)
        repeat(6) { activity.pressButton(activity.getString(R.string.buttonNext)) } // the first "+" walks through its cards
        activity.pressButton(activity.getString(R.string.buttonDone))
        activity.configureFromPlus(SubstituteTypeClass.gumTC, "2", "30", "6", name = "Mint gum")
        activity.clickView(activity.getString(R.string.buttonFinish)) // the first substitute's feedback
        activity.useFromPlus(R.string.actionGum, "Mint gum", R.string.buttonNext)
        activity.pressButton(activity.getString(R.string.buttonDone)) // the gum's congratulations
        activity.openPlus(main)
        activity.configureFromPlus(SubstituteTypeClass.vapeTC, "6", "10", "5", name = "Liquid", vapeType = VapeType.liquidVT.inputConfig)
        activity.pressButton(activity.getString(R.string.buttonAdd))
        activity.fillWizard("3", "0.7", "4", "8", name = "Pod", vapeType = VapeType.podVT.inputConfig)
        activity.waitForTexts("Liquid", "Pod")
        saveScreen(activity, "substitute-pod")
        activity.useFromPlus(R.string.actionNrtStartUse, "Liquid", R.string.buttonDone)
        runUntil { model.activeVapeUses.isNotEmpty() }
        activity.openPlus(main)
        activity.useFromPlus(R.string.actionNrtEndUse, "Liquid", R.string.buttonDone)
        runUntil { model.activeVapeUses.isEmpty() }

        // Back in the diary, under the goals prompt, the refill's end, its start and the gum, newest first, each with its date.
        val (gum, liquid) = model.substituteUses.values.sortedBy { it.start }
        val titles = listOf(activity.getString(R.string.goalUnlockableDescription), activity.getString(R.string.diaryVapeFinished).put("name", "Liquid"),
            activity.getString(R.string.diaryVapeStarted).put("name", "Liquid"), "Mint gum")
        val dates = with(main.session) { listOf(liquid.end!!, liquid.start, gum.start).map { it.toZonedDateTime().local.formatted(DateFormatterStyle.MEDIUM) } }
        activity.waitForTexts(*(titles + dates).toTypedArray())
        assertEquals(titles, titles.sortedBy { activity.topOf(it) })
        saveScreen(activity, "substitute-use")
        // The refill's end opens its detail: its dosage, contents and start date, no duration.
        activity.clickView(titles[1])
        val detail = with(main.session) { listOf(liquid.config.dosage.formatted(), 10f.formatted(), liquid.start.formatted(DateFormatterStyle.SHORT, DateFormatterStyle.SHORT)) }
        activity.waitForTexts(activity.getString(R.string.entryNRTConfigDosage), activity.getString(R.string.entryNRTConfigContenance),
            activity.getString(R.string.entryNRTConfigStartDate), *detail.toTypedArray())
        assertFalse(activity.getString(R.string.entryNRTConfigDuration) in activity.allTexts())
        saveScreen(activity, "substitute-use-detail")

        val fresh = model.freshSession()
        assertEquals(setOf(listOf(SubstituteType.gum, Dosage(2f, DosageUnit.mg), 30, Amount(6f), "Mint gum", null),
            listOf(SubstituteType.liquid, Dosage(6f, DosageUnit.mgml), null, Amount(5f), "Liquid", 10f),
            listOf(SubstituteType.pod, Dosage(3f, DosageUnit.prct), 4, Amount(8f), "Pod", 0.7f)),
            fresh.substituteConfigs.values.map { listOf(it.type, it.dosage, it.quantity, it.cost, it.displayName, it.contenance) }.toSet())
        val (gumUse, refill) = fresh.substituteUses.values.sortedBy { it.start }
        assertEquals(listOf("Mint gum", gumUse.start, "Liquid", true), listOf(gumUse.config.displayName, gumUse.end, refill.config.displayName, refill.end!! >= refill.start))
        assertEquals(0.2f, fresh.nonVapeSubstitutesTotalCost.asFloat, 1e-6f)
        assertEquals(5f, fresh.vapeSubstitutesTotalCost.asFloat, 1e-6f)
    }
}

/** Back (from a product's list page) to "+", its card [card], the product [name] picked and [button] pressed. */
private fun KwitActivity.useFromPlus(card: Int, name: String, button: Int) {
    repeat(3) { if (getString(card) !in allTexts()) @Suppress("DEPRECATION") onBackPressed(); ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS) }
    clickView(getString(card))
    clickView(name)
    pressButton(getString(button))
}

/**
 * On "+", opens the substitutes' type picker, the [type]'s presentation (its three pages swiped through) and its
 * creation wizard: the [answers] of its pages, then the [name].
 */
private fun KwitActivity.configureFromPlus(type: SubstituteTypeClass, vararg answers: String, name: String, vapeType: String? = null) {
    clickView(getString(R.string.actionNrtTypePicker))
    clickView(type.configListHeader)
    repeat(2) { swipeToNextPage() }
    pressButton(getString(R.string.buttonConfigure))
    fillWizard(*answers, name = name, vapeType = vapeType)
}

/** In the creation wizard shown, the [vapeType] picked if given, the [answers] of its pages, then the [name]. */
private fun KwitActivity.fillWizard(vararg answers: String, name: String, vapeType: String? = null) {
    vapeType?.let { clickView(it); pressButton(getString(R.string.buttonNext)) }
    for (answer in answers) {
        answer(answer)
        pressButton(getString(R.string.buttonNext))
    }
    answer(name)
    pressButton(getString(R.string.buttonDone))
}

private fun View.all(): List<View> = listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all() } } ?: emptyList())

/** Swipes the pager shown from right to left, as a finger does. */
private fun Activity.swipeToNextPage() {
    runUntil { Display.instance!!.userInputAllowed }
    val pager = window.decorView.all().last { it is ViewPager && it.isShown }
    val start = SystemClock.uptimeMillis()
    fun touch(action: Int, ratio: Float, step: Int) =
        MotionEvent.obtain(start, start + 16L * step, action, pager.width * ratio, pager.height / 2f, 0).let { pager.dispatchTouchEvent(it); it.recycle() }
    touch(MotionEvent.ACTION_DOWN, 0.9f, 0)
    for (step in 1..10) touch(MotionEvent.ACTION_MOVE, 0.9f - 0.08f * step, step)
    touch(MotionEvent.ACTION_UP, 0.1f, 11)
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
}

private var lastField: EditText? = null

/** Types [text] into the field of the wizard page shown next (a field not typed into yet). */
private fun Activity.answer(text: String) {
    fun field() = window.decorView.all().lastOrNull { it is EditText && it.isShown && it !== lastField } as EditText?
    runUntil { Display.instance!!.userInputAllowed && field() != null }
    lastField = field()!!.apply { setText(text) }
}

/** Billing answers paid: RevenueCat's customer info of the user carries an active premium entitlement (set by the test). */
private fun UiUserSession.billingPaid() {
    val premium = EntitlementInfo(PREMIUM_ENTITLEMENT_ID, true, true, PeriodType.NORMAL, Date(), Date(), null, Store.PLAY_STORE, "premium_yearly",
        null, false, null, null, OwnershipType.PURCHASED, JSONObject())
    val info = CustomerInfo::class.java.constructors.single { it.parameterCount == 10 }.newInstance(EntitlementInfos(mapOf(PREMIUM_ENTITLEMENT_ID to premium)),
        emptyMap<String, Date>(), emptyMap<String, Date>(), Date(), 3, Date(), "test", null, null,
        JSONObject("""{"subscriber": {"subscriptions": {}, "non_subscriptions": {}, "other_purchases": {}, "entitlements": {}}}""")) as CustomerInfo
    model.app.rcat.info.value = Result.success(info)
}
