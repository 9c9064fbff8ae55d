package fr.evralix.app.profile

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import fr.evralix.android.KwitActivity
import fr.evralix.android.R
import fr.evralix.android.features.profile.ReasonToChange
import fr.evralix.android.launchToStart
import fr.evralix.android.onMain
import fr.evralix.android.runUntil
import fr.evralix.android.saveScreen
import fr.evralix.app.dashboard.closeTrophyPopUp
import fr.evralix.app.dashboard.tapView
import fr.evralix.app.insights.allTexts
import fr.evralix.app.insights.waitForTexts
import fr.evralix.app.diary.freshSession
import fr.evralix.app.i18n.displayName
import fr.evralix.app.i18n.getString
import fr.evralix.app.i18n.header
import fr.evralix.app.i18n.info
import fr.evralix.app.model.AppUserSessionBuilder
import fr.evralix.app.ui.KwitApp
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.screens.MainScreen
import fr.evralix.app.ui.screens.main.cp.CPActivityPresentationScreen
import fr.evralix.app.ui.screens.main.cp.CPActivityUi
import fr.evralix.app.ui.screens.main.dashboard.XpGainedPage
import fr.evralix.app.ui.screens.onboarding.OnboardingFlow
import fr.evralix.applib.Display
import fr.evralix.applib.KView
import fr.evralix.model.cp.ApprovalDegree
import fr.evralix.model.cp.CPActivity
import fr.evralix.model.cp.CPFeedbackScore
import fr.evralix.model.cp.CPPhase
import fr.evralix.model.cp.CPPage
import fr.evralix.model.cp.CPStep
import fr.evralix.model.cp.FagerstromScore
import fr.evralix.model.cp.SkipCPReason
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.Year
import fr.evralix.stdlib.business.Gender
import fr.evralix.stdlib.datatypes.Amount
import fr.evralix.stdlib.datatypes.CurrencyCode
import fr.evralix.stdlib.datatypes.Money
import fr.evralix.stdlib.days
import fr.evralix.stdlib.extensions.launchMain
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * Job 19: a user who chose the preparation finishes step S0 through its screens (the reading, the activities, the
 * evaluation and the step's end; the activities' and the evaluation's pages read their texts), which opens S1 and counts the activities' XP; an activity opens on its presentation;
 * the Fagerstrom score sums the answers; skipping the programme ends the preparation with the quit date given.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the screens drawn in the saved PNGs
class CessationProgramTest {
    @Test
    fun stepS0IsFinishedThroughItsScreensAndSkippingEndsThePreparation() {
        val activity = launchPreparationUser()
        val session = UiUserSession.current!!
        val model = session.model
        assertEquals(CPPhase.Id.preparation, model.currentPhaseId)
        val xpBefore = model.xp
        val s0 = CPStep.Id.s0
        activity.tapWhenShown(onMain { s0.displayName }) // the dashboard's card of the step
        activity.tapWhenShown(activity.getString(R.string.buttonDiscover)) // the step's start pop-up

        activity.doActivity(session, CPActivity.FullId.s0r1, reopenStep = false) { tapWhenShown(getString(R.string.buttonMarkAsRead)) }
        activity.doActivity(session, CPActivity.FullId.s0a1) {
            tapWhenShown(onMain { ReasonToChange.entries.first().getString() }); tapWhenShown(getString(R.string.buttonContinue))
        }
        activity.doActivity(session, CPActivity.FullId.s0a2) {
            CPPage.Model.pageS0A2P1P3.values.forEach { page ->
                showsItsTexts(onMain { page.id.header }, onMain { page.id.info }); tapWhenShown(getString(R.string.buttonContinue))
            }
        }
        activity.doActivity(session, CPActivity.FullId.s0a3) { typeAndContinue("To breathe freely") }
        activity.doActivity(session, CPActivity.FullId.s0a4) {
            val answer = onMain { ApprovalDegree.values.first().displayName }
            CPPage.Model.pageS0A4P1P18.forEach { page ->
                showsItsTexts(onMain { page.id.header })
                if (page.id.pageId == CPPage.Id.p1) saveScreen(this, "cp-s0a4-p1")
                tapWhenShown(answer)
            }
        }
        assertEquals(xpBefore + 5 * s0.xp, model.xp) // the reading and the four activities, each "+50"

        activity.doActivity(session, CPActivity.FullId.s0evaluation, gainsXp = false) {
            tapWhenShown(onMain { CPFeedbackScore.values.first().getString() }); tapWhenShown(getString(R.string.buttonContinue))
            val evaluation = CPPage.Model.pageEvaluations[s0]
            showsItsTexts(onMain { evaluation.p2Improve.id.header }); typeAndContinue("Nothing")
            showsItsTexts(onMain { evaluation.p3AddSomething.id.header }); typeAndContinue("Thanks")
        }
        repeat(3) { idle() } // the step's end pop-up, its animations run
        saveScreen(activity, "cp-s0-end")
        activity.tapWhenShown(activity.getString(R.string.buttonContinue))
        runUntil { model.cpEndDate(s0) != null }
        assertEquals(CPStep.Id.s1, model.currentOrNextCPStepId)
        assertEquals(xpBefore + 5 * s0.xp, model.freshSession().xp)

        activity.tapWhenShown(onMain { CPStep.Id.s1.displayName }) // S1 is open: its screen and start pop-up
        activity.tapWhenShown(activity.getString(R.string.buttonDiscover))
        runUntil { model.cpStartDate(CPStep.Id.s1) != null }
        repeat(2) { idle() }
        saveScreen(activity, "cp-s1")

        session.display.launchMain { CPActivityUi.createFor(session, CPActivity.FullId.s3a2).show() }
        runUntil { session.display.root.content is CPActivityPresentationScreen }
        assertNull(model.cpStartDate(CPActivity.FullId.s3a2)) // started only from the presentation's button

        // The Fagerstrom test (activity s5a1): the answers' sum, unanswered questions counting zero.
        val editor = model.editor
        onMain {
            editor.setCPPageValue(CPPage.Model.pageS5A1P1P6[0], 3)
            editor.setCPPageValue(CPPage.Model.pageS5A1P1P6[3], 2)
        }
        assertEquals(5, FagerstromScore.compute(model.freshSession()).asInt)

        val now = Instant(Instant.now().epochMs)
        val quitDate = now + 7.days
        onMain { editor.cpPreparationSkipped(listOf(SkipCPReason.notAdapted), null, quitDate, now) } // as CPSkipFlow ends
        val fresh = model.freshSession()
        assertEquals(CPPhase.Id.maintenance, fresh.currentPhaseId)
        assertEquals(now, fresh.cpEndDate(CPPhase.Id.preparation))
        assertEquals(quitDate, fresh.quitDate)
    }
}

/** Signs up a user whose onboarding answers chose the preparation (no quit date), launches the app again, and waits for the main screen. */
private fun launchPreparationUser(): KwitActivity {
    val first = launchToStart()
    onMain {
        val app = KwitApp.asyncInstance.await()
        val now = Instant.now()
        AppUserSessionBuilder.build(app.firAuth.signupWithEmail("alex@example.com", "secret123"), app, OnboardingFlow.OBData(
            "Alex", Gender.woman, Year(1990), CPPhase.Id.preparation, null, null, null, null, null, null, 20, 20, Money(Amount(10f), CurrencyCode.EUR), now))
    }
    first.finish()
    return Robolectric.buildActivity(KwitActivity::class.java).setup().get().also { activity ->
        runUntil { Display.instance?.navigationManager?.navigationItems?.any { it.view is MainScreen } == true }
        // The window manager tells the app its window is shown, as on a device: Robolectric leaves it hidden, so that
        // drawables stay invisible and a Lottie play waits for them (the step's end pop-up waits for its animations).
        View::class.java.getDeclaredMethod("getViewRootImpl").invoke(activity.window.decorView)
            .let { it.javaClass.getMethod("dispatchAppVisibility", Boolean::class.java).invoke(it, true) }
        activity.closeTrophyPopUp()
    }
}

/** The step's screen opened again (else the one shown), the activity and its presentation, [pages], its feedback, and the XP gained page closed. */
private fun KwitActivity.doActivity(session: UiUserSession, id: CPActivity.FullId, reopenStep: Boolean = true, gainsXp: Boolean = true, pages: KwitActivity.() -> Unit) {
    if (reopenStep) { // back from the step's screen, that the dashboard keeps under the last activity, and open it again
        @Suppress("DEPRECATION") onBackPressed() // as the system calls it
        idle()
        tapWhenShown(onMain { id.stepId.displayName })
    }
    tapWhenShown(onMain { id.displayName })
    tapWhenShown(getString(R.string.buttonStart))
    pages()
    tapWhenShown(getString(R.string.buttonFinish))
    if (gainsXp) {
        runUntil { session.model.cpEndDate(id) == null && session.display.root.content is XpGainedPage }
        val close = XpGainedPage::class.java.getDeclaredField("closeButton").apply { isAccessible = true }.get(session.display.root.content) as KView
        runUntil { Display.instance!!.userInputAllowed }
        close.handleOnClick()
        runUntil { session.model.cpEndDate(id) != null }
        idle()
    }
}

/** Waits until the screen shows [texts], and checks that no text shown reads as a resource's name (a lower-case word run into a capital). */
private fun KwitActivity.showsItsTexts(vararg texts: String) {
    waitForTexts(*texts)
    assertEquals(listOf<String>(), allTexts().filter { Regex("\\b[a-z]+[A-Z]\\w*").containsMatchIn(it) })
}

/** Types [text] in the text area shown, then taps Continue. */
private fun KwitActivity.typeAndContinue(text: String) {
    runUntil { Display.instance!!.userInputAllowed && allEditTexts().any { it.isShown } }
    allEditTexts().first { it.isShown }.setText(text)
    tapWhenShown(getString(R.string.buttonContinue))
}

private fun KwitActivity.allEditTexts(): List<EditText> {
    fun View.all(): List<View> = listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all() } } ?: emptyList())
    return window.decorView.all().filterIsInstance<EditText>()
}

/** Taps the view showing [text] once it shows and input is allowed, then lets a second of the app's clock run. */
private fun KwitActivity.tapWhenShown(text: String) {
    try { runUntil { Display.instance!!.userInputAllowed && runCatching { tapView(text) }.isSuccess } }
    catch (e: IllegalStateException) { throw AssertionError("\"$text\" not in ${allTexts()} (${Display.instance!!.root.content})") }
    idle()
}

private fun idle() = repeat(60) { ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS) }

