package fr.evralix.android

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import fr.evralix.android.features.profile.ReasonToChange
import fr.evralix.app.dashboard.closeTrophyPopUp
import fr.evralix.app.dashboard.tapView
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.paywall.Paywall
import fr.evralix.app.ui.screens.MainScreen
import fr.evralix.applib.Display
import fr.evralix.model.fir.FirUser
import fr.evralix.model.firebase.RootFS
import fr.evralix.stdlib.Year
import fr.evralix.stdlib.business.Gender
import fr.evralix.stdlib.business.QuitDateEstimation
import fr.evralix.stdlib.business.UserAgeRange
import fr.evralix.stdlib.business.UserConcern
import fr.evralix.stdlib.business.UserMainChallenge
import fr.evralix.stdlib.business.UserTryCount
import fr.evralix.stdlib.firebase.div
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.time.LocalDate
import java.time.temporal.ChronoUnit
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Jobs 2 and 4: a new user goes through the introduction, fills the onboarding form, signs up by e-mail accepting
 * the terms and the marketing e-mails (the terms line's two links open their pages), is shown the savings forecast of
 * their habits, then the paywall and the main screen, and finds the answers and both consents on their user in the
 * database.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the consent dialog drawn in the saved PNG
class OnboardingSignUpTest {
    @Test
    fun theFormsAnswersAndTheConsentsAreStoredOnTheNewUser() {
        val activity = launchToStart()
        // The introduction's three screens, the second telling three messages.
        activity.step(activity.getString(R.string.buttonLetsGo), activity.getString(R.string.buttonLetsGo))
        for (message in listOf(R.string.startPresentationSecondScreenFirstMessage, R.string.startPresentationSecondScreenSecondMessage,
            R.string.startPresentationSecondScreenThirdMessage, R.string.startPresentationThirdScreenLeftMessage))
            activity.step(activity.getString(message))
        activity.step(activity.getString(R.string.inputDisplayName)) { type("Ann") }
        activity.step(Gender.woman.localizedText) { tap(Gender.woman.localizedText) }
        activity.step(activity.getString(R.string.userBirthYearFormHeader)) { type("1990") }
        activity.step(ReasonToChange.health.localizedText) { tap(ReasonToChange.health.localizedText) }
        activity.step(UserConcern.weightGain.localizedText) { tap(UserConcern.weightGain.localizedText) }
        activity.step(activity.getString(R.string.onboardingStartFormTransitionHeader))
        activity.step(QuitDateEstimation.now.localizedText) { tap(QuitDateEstimation.now.localizedText) }
        // The quit date picker opens on today: the action phase follows.
        activity.step(activity.getString(R.string.inputQuitDate))
        activity.step(activity.getString(R.string.inputPhaseMaintenancePresentationHeaderStay))
        activity.step(UserAgeRange.entries.first().localizedText) { tap(UserAgeRange.entries.first().localizedText) }
        activity.step(UserTryCount.between1And5Times.localizedText) { tap(UserTryCount.between1And5Times.localizedText) }
        activity.step(UserMainChallenge.entries.first().localizedText) { tap(UserMainChallenge.entries.first().localizedText) }
        activity.step(activity.getString(R.string.inputCigPerDay)) { type("20") }
        activity.step(activity.getString(R.string.inputCigPerPack)) { type("20") }
        activity.step(activity.getString(R.string.inputPackCost), activity.getString(R.string.buttonDone)) { type("12") }
        // The sign-up screen: other methods, e-mail, the e-mail form.
        activity.tapWhenShown(activity.getString(R.string.buttonSignUpOthers))
        activity.tapWhenShown(activity.getString(R.string.buttonEmail))
        runUntil { activity.getString(R.string.authSignUpEmailHeader) in activity.shownTexts() }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        activity.type("ann@example.com", "secret1")
        activity.tapWhenShown(activity.getString(R.string.buttonSignUp))
        // The consent dialog: the terms line reads two links, and "terms of use" tapped opens its page.
        runUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog().window!!.decorView
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        val consent = dialog.nodes().single { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.getLinkAnnotations(0, it.length).isNotEmpty() } }
        val line = consent.config[SemanticsProperties.Text].single()
        assertEquals("I accept the terms of use and the privacy policy", line.text)
        val termsUrl = "https://info.app.example/en/legal-information/terms-conditions"
        assertEquals(listOf("terms of use" to termsUrl, "privacy policy" to "https://info.app.example/en/legal-information/privacy-policy"),
            line.getLinkAnnotations(0, line.length).map { line.text.substring(it.start, it.end) to (it.item as LinkAnnotation.Url).url })
        saveView(dialog, "consent-dialog")
        dialog.tapText(consent, line.text.indexOf("terms of use") + 2)
        val page = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, page.action)
        assertEquals(termsUrl, page.dataString)
        // The marketing e-mails and the terms ticked (the boxes, not the links), then Continue.
        dialog.nodes().filter { SemanticsActions.OnClick in it.config && it.texts().isEmpty() && SemanticsProperties.InvisibleToUser !in it.config }.forEach { it.click() }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        dialog.nodes().last { activity.getString(R.string.buttonContinue) in it.texts() && SemanticsActions.OnClick in it.config }.click()
        // The account made, the session opens (its build awaits RevenueCat's login, which the offline SDK may fail
        // late: a longer wait) and the savings forecast shows a year of 20 cigarettes a day, at 12 $ a pack of 20:
        // a pack a day, 20 × 365 cigarettes, 11 minutes of life and 3.7 litres of water each.
        val forecast = activity.getString(R.string.onboardingForecastViewIntroText)
        runUntil(timeoutMs = 300_000) { forecast in activity.shownTexts() }
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        val money = "$" + "%,d".format(Locale.US, ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.now().plusYears(1)) * 12)
        assertTrue(activity.shownTexts().toString(), activity.shownTexts().containsAll(listOf(money, "7,300", "55 Days", "27,010 liters")))
        // Then the loading screen, the paywall (unpaid) left by its free version, and the main screen.
        activity.step(forecast)
        activity.closeTrophyPopUp()
        runUntil(timeoutMs = 120_000) { Display.instance!!.root.content is Paywall }
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        activity.tapView(activity.getString(R.string.paywallKeepFreeVersion))
        runUntil { Display.instance?.navigationManager?.navigationItems?.any { it.view is MainScreen } == true }
        activity.closeTrophyPopUp()
        val app = startedApp()
        val userId = UiUserSession.current!!.model.userId
        val user = FirUser(onMain { app.firebaseDB.root[RootFS.users / userId].readOnceAsync().await().value!! })
        assertEquals("Ann", user.displayName)
        assertEquals(Gender.woman, user.genderField)
        assertEquals(Year(1990), user.birthYear)
        assertEquals(ReasonToChange.health, user.reasonToChange)
        assertEquals(listOf(UserConcern.weightGain), user.userConcerns)
        assertEquals(UserAgeRange.entries.first(), user.startSmokingAge)
        assertEquals(UserTryCount.between1And5Times, user.tryCount)
        assertEquals(UserMainChallenge.entries.first(), user.mainChallenge)
        assertNotNull(user.quitDate)
        assertEquals(20, user.cigarettesPerDay)
        assertEquals(20, user.cigarettesPerPack)
        assertEquals(listOf(12f), user.rawPackCostHistory.map { it.cost.asFloat })
        assertNotNull(user.gdprConsentDate)
        assertTrue(user.acceptsMarketingEmails)
    }
}

/**
 * Waits for the page showing [text] and lets its entry settle, runs [act] (the answer), then taps [button] until the
 * page is left (a tap in the frame the answer is checked in finds the button still off).
 */
private fun Activity.step(text: String, button: String = getString(R.string.buttonContinue), act: Activity.() -> Unit = {}) {
    runUntil { text in shownTexts() && Display.instance!!.userInputAllowed }
    ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
    act()
    runUntil {
        if (button in shownTexts()) tap(button)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        text !in shownTexts()
    }
}

/** Waits for [text] shown and input allowed, lets the page settle, then taps it once. */
private fun Activity.tapWhenShown(text: String) {
    runUntil { text in shownTexts() && Display.instance!!.userInputAllowed }
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
    tap(text)
}

/** Clicks the element showing [text], then lets its action run and the page recompose before the next tap. */
private fun Activity.tap(text: String) {
    click(text)
    ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
}

/** Types [texts] in the page's text fields (its editable nodes, in order) and lets the page check them. */
private fun Activity.type(vararg texts: String) {
    window.decorView.nodes().filter { SemanticsActions.SetText in it.config }.zip(texts).forEach { (field, text) -> field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text)) }
    ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS)
}

/** The semantics nodes of the Compose trees under this view, each before its children. */
private fun View.nodes(): List<SemanticsNode> = when {
    this is ViewRootForTest -> semanticsOwner.unmergedRootSemanticsNode.let { listOf(it) + it.descendants() }
    this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).nodes() }
    else -> emptyList()
}

private fun SemanticsNode.descendants(): List<SemanticsNode> = children.flatMap { listOf(it) + it.descendants() }

private fun SemanticsNode.texts(): List<String> = (listOf(this) + descendants()).flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty().map { t -> t.text } }

/** Taps, as a finger does, the character at [index] of the text of [node] in this window. */
private fun View.tapText(node: SemanticsNode, index: Int) {
    val layouts = mutableListOf<TextLayoutResult>()
    node.config[SemanticsActions.GetTextLayoutResult].action!!.invoke(layouts)
    val at = node.positionInWindow + layouts.single().getBoundingBox(index).center
    val down = SystemClock.uptimeMillis()
    for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
        dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, at.x, at.y, 0))
    ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
}

/** Saves what [view] (a dialog's window) shows as target/<name>.png. */
private fun saveView(view: View, name: String) {
    val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
    view.draw(Canvas(bitmap))
    File("target/$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
}

private fun SemanticsNode.click() {
    config[SemanticsActions.OnClick].action!!.invoke()
    ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
}
