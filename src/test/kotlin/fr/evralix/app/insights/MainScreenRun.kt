package fr.evralix.app.insights

import fr.evralix.app.dashboard.closeTrophyPopUp
import fr.evralix.android.launchToStart
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import fr.evralix.android.KwitActivity
import fr.evralix.android.click
import fr.evralix.android.drawnTexts
import fr.evralix.android.launchAppSignedIn
import fr.evralix.android.runUntil
import fr.evralix.android.shownTexts
import fr.evralix.android.onMain
import fr.evralix.android.onboardingAnswers
import fr.evralix.app.model.AppUserModel
import fr.evralix.app.model.AppUserSessionBuilder
import fr.evralix.app.ui.KwitApp
import fr.evralix.app.ui.screens.MainScreen
import fr.evralix.applib.Display
import fr.evralix.applib.android.AndroidDisplay
import fr.evralix.applib.android.kViewOrNull
import fr.evralix.applib.views.DrawingView
import fr.evralix.applib.views.Label
import fr.evralix.applib.views.SceneView
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** Launches the app for a user who quit [daysSinceQuit] days ago and gives the main screen once it is in the navigation stack. */
fun launchToMainScreen(daysSinceQuit: Int = 1): Pair<KwitActivity, MainScreen> = launchAppSignedIn(daysSinceQuit).let { it to it.mainScreen() }

/**
 * As [launchAppSignedIn], with the onboarding's sample answers (a quit date two days ago), [prepare] run on the new
 * user's model before the app is launched again.
 */
fun launchToMainScreenWith(prepare: (AppUserModel) -> Unit): Pair<KwitActivity, MainScreen> {
    val first = launchToStart() // its loading done, so that it opens no screen once the user is signed up
    onMain {
        val app = KwitApp.asyncInstance.await()
        prepare(AppUserSessionBuilder.build(app.firAuth.signupWithEmail("alex@example.com", "secret123"), app, onboardingAnswers()))
    }
    first.finish()
    return Robolectric.buildActivity(KwitActivity::class.java).setup().get().let { it to it.mainScreen() }
}

/** The main screen of this activity, once in the navigation, the trophies unlocked at launch gone through. */
private fun KwitActivity.mainScreen(): MainScreen {
    fun shown() = Display.instance?.navigationManager?.navigationItems?.map { it.view }?.filterIsInstance<MainScreen>()
        ?.lastOrNull { (it.display as? AndroidDisplay)?.activity === this }
    runUntil { shown() != null }
    return shown()!!.also { closeTrophyPopUp(); it.settled() }
}

/** Waits for the first load's screens to be done: this screen shown, no navigation running and input allowed, for 2 s of the app's clock. */
private fun MainScreen.settled() {
    var quietFrames = 0
    runUntil {
        val quiet = display.root.content === this && display.userInputAllowed && !display.root.navigationMutex.isLocked
        quietFrames = if (quiet) quietFrames + 1 else 0
        quietFrames >= 125
    }
}

/** The texts shown and drawn by the app's views. */
fun KwitActivity.allTexts(): List<String> = shownTexts() + drawnTexts()

/** Waits until the screen shows all of [texts]; fails with what it shows. */
fun KwitActivity.waitForTexts(vararg texts: String) =
    try { runUntil { allTexts().containsAll(texts.toList()) } } catch (e: IllegalStateException) { throw AssertionError("${texts.toList()} not in ${allTexts()}") }

/**
 * Clicks the element showing [text] once input is allowed: a Compose one, else the innermost clickable view whose texts
 * (shown or drawn) include it; then lets half a second of the app's clock run.
 */
fun KwitActivity.clickView(text: String) {
    fun View.texts(): List<String> = all().flatMap { v ->
        val drawing = (v.kViewOrNull as? DrawingView)?.drawing?.get()
        val label = drawing?.javaClass?.declaredFields?.firstOrNull { it.name == "this\$0" }?.apply { isAccessible = true }?.get(drawing) as? Label
        listOfNotNull(label?.text?.get()?.toString(), (v as? TextView)?.text?.toString())
    }
    runUntil { Display.instance?.userInputAllowed == true && text in allTexts() }
    if (runCatching { click(text) }.isFailure) window.decorView.all().filter { it.isShown && text in it.texts() }.let { views ->
        (views.lastOrNull { it.kViewOrNull?.onClickCallbacks?.isNotEmpty() == true } ?: views.last { it.isClickable }).performClick()
    }
    repeat(30) { ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS) }
}

private fun View.all(): List<View> = listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all() } } ?: emptyList())

/** The scene view of the app's view layer named [name]. */
fun KwitActivity.sceneView(name: String): SceneView = window.decorView.all().mapNotNull { it.kViewOrNull }.filterIsInstance<SceneView>().first { it.logName == name }
