package fr.evralix.app.engagement

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import fr.evralix.android.KwitActivity
import fr.evralix.android.R
import fr.evralix.android.click
import fr.evralix.android.features.profile.ReasonToChange
import fr.evralix.android.launchToStart
import fr.evralix.android.onMain
import fr.evralix.android.runUntil
import fr.evralix.app.model.AppUserSessionBuilder
import fr.evralix.app.ui.KwitApp
import fr.evralix.app.ui.screens.onboarding.OnboardingFlow
import fr.evralix.model.cp.CPPhase
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.Year
import fr.evralix.stdlib.business.Gender
import fr.evralix.stdlib.datatypes.Amount
import fr.evralix.stdlib.datatypes.CurrencyCode
import fr.evralix.stdlib.datatypes.Money
import fr.evralix.stdlib.days
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit
import fr.evralix.android.shownTexts
import fr.evralix.app.ui.UiUserSession
import fr.evralix.applib.Display
import fr.evralix.applib.KView
import fr.evralix.applib.android.kViewOrNull
import fr.evralix.applib.views.Button
import fr.evralix.applib.views.DrawingView
import fr.evralix.applib.views.Label
import fr.evralix.applib.views.Pager

/**
 * As [fr.evralix.android.launchAppSignedIn], but signs up only once the first launch shows the start: that launch's
 * data load has then run, so it opens no main screen of its own (on [Display.instance], the next launch's) over the
 * next launch's, whose first-load checks would then run twice.
 */
fun launchSignedIn(daysSinceQuit: Int): KwitActivity {
    val first = launchToStart()
    onMain {
        val app = KwitApp.asyncInstance.await()
        val quitDate = Instant.now() - daysSinceQuit.days
        val answers = OnboardingFlow.OBData("Alex", Gender.woman, Year(1990), CPPhase.Id.maintenance, quitDate,
            ReasonToChange.entries.first(), null, null, null, null, 20, 20, Money(Amount(10f), CurrencyCode.EUR), quitDate)
        AppUserSessionBuilder.build(app.firAuth.signupWithEmail("alex@example.com", "secret123"), app, answers)
    }
    first.finish()
    return Robolectric.buildActivity(KwitActivity::class.java).setup().get()
}

/** Steps through the trophies the first load unlocks at launch (a new user's), which cover the screen, and closes them. */
fun KwitActivity.closeTrophiesUnlockedAtLaunch() {
    val next = getString(R.string.buttonNext)
    val close = getString(R.string.buttonClose)
    awaitScreen("trophy unlocked") { next in shownTexts() || close in shownTexts() }
    repeat(10) {
        val texts = shownTexts()
        click(if (next in texts) next else if (close in texts) close else return)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
    }
}

/** The session of the signed-in user the running app shows. */
fun uiSession(): UiUserSession {
    runUntil { UiUserSession.current != null }
    return UiUserSession.current!!
}

/** The texts of the app's own labels and buttons that the screen shows. */
fun Activity.kTexts(): List<String> = shownKViews().mapNotNull { it.shownText() }

/** Clicks the app's own label or button showing [text], on the screen on top, once the app takes input. */
fun Activity.kClick(text: String) {
    awaitScreen("\"$text\" to click") { Display.instance!!.userInputAllowed && shownKViews().any { it.shownText() == text } }
    shownKViews().last { it.shownText() == text }.handleOnClick()
}

/** The page view on top of the screen. */
fun Activity.shownPager(): Pager = shownKViews().filterIsInstance<Pager>().last()

/** Runs the app until [done] holds, else fails telling what the screen shows instead of [what]. */
fun Activity.awaitScreen(what: String, done: () -> Boolean) = try {
    runUntil(done = done)
} catch (e: IllegalStateException) {
    throw AssertionError("No $what (input allowed: ${Display.instance!!.userInputAllowed}) in ${kTexts()}, " +
        "${shownTexts()}, ${Display.instance!!.navigationManager.navigationItems.map { it.view }}", e)
}

private fun KView.shownText(): String? = when (this) {
    is Label -> text.get().toString()
    is Button -> label.get() ?: text.get()?.toString()
    else -> null
}

/** The app's own views that the activity and its dialogs show. */
private fun Activity.shownKViews(): List<KView> =
    (listOf(window.decorView) + ShadowDialog.getShownDialogs().filter { it.isShowing }.map { it.window!!.decorView }).flatMap { it.shownKViews() }

/** The app's own views shown, each drawn label or button in place of the drawing view that draws it. */
private fun View.shownKViews(): List<KView> = if (!isShown) emptyList() else
    listOfNotNull(kViewOrNull?.drawer()) + (this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).shownKViews() } }.orEmpty()

private fun KView.drawer(): KView {
    val drawing = (this as? DrawingView)?.drawing?.get() ?: return this
    return drawing.javaClass.declaredFields.firstOrNull { it.name == "this\$0" }?.apply { isAccessible = true }?.get(drawing) as? KView ?: this
}
