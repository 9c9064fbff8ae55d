package fr.evralix.android

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.text.AnnotatedString
import fr.evralix.android.classes.NavigationHelper
import fr.evralix.android.enums.AuthProvider
import fr.evralix.android.features.profile.ReasonToChange
import fr.evralix.android.viewcontroller.startonboarding.AuthType
import fr.evralix.android.viewcontroller.startonboarding.AuthViewModel
import fr.evralix.app.ui.UiUserSession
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
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * Jobs 2 and 4: a new user skips the introduction, fills the onboarding form, signs up by e-mail accepting the
 * terms and the marketing e-mails, and finds the answers and both consents on their user in the database.
 */
@RunWith(RobolectricTestRunner::class)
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
        runUntil { activity.getString(R.string.authSignUpHeader) in activity.shownTexts() }
        // The sign-up screen's e-mail form and consent dialog, as their buttons call its model.
        val auth = AuthViewModel(AuthType.accountCreation, obModel = null)
        auth.email.value = "ann@example.com"
        auth.password.value = "secret1"
        onMain {
            auth.auth(AuthProvider.email)
            auth.legalConsentModel.hasAcceptedCGU.value = true
            auth.legalConsentModel.continueButtonAction(true)
        }
        // The account made, the session is opened and the savings forecast follows; then the loading screen ends,
        // past the paywall (unpaid), by launching the app. The session's build awaits RevenueCat's login, which the
        // offline SDK fails in its own time (seconds to minutes): a longer wait.
        runUntil(timeoutMs = 300_000) { UiUserSession.current != null }
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        NavigationHelper.launchApp()
        runUntil { Display.instance?.navigationManager?.navigationItems?.any { it.view is MainScreen } == true }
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

/** Clicks the element showing [text], then lets its action run and the page recompose before the next tap. */
private fun Activity.tap(text: String) {
    click(text)
    ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
}

/** Types [text] in the page's text field (its first editable node) and lets the page check it. */
private fun Activity.type(text: String) {
    window.decorView.editables().first().config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
    ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS)
}

private fun View.editables(): List<SemanticsNode> = when {
    this is ViewRootForTest -> semanticsOwner.unmergedRootSemanticsNode.editables()
    this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).editables() }
    else -> emptyList()
}

private fun SemanticsNode.editables(): List<SemanticsNode> =
    (if (SemanticsActions.SetText in config) listOf(this) else emptyList()) + children.flatMap { it.editables() }
