package fr.evralix.app.insights

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import fr.evralix.android.KwitActivity
import fr.evralix.android.click
import fr.evralix.android.drawnTexts
import fr.evralix.android.launchAppSignedIn
import fr.evralix.android.runUntil
import fr.evralix.android.shownTexts
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.screens.MainScreen
import fr.evralix.applib.Display
import fr.evralix.applib.android.AndroidDisplay
import fr.evralix.applib.android.kViewOrNull
import fr.evralix.applib.views.DrawingView
import fr.evralix.applib.views.Label
import org.robolectric.Robolectric

/** Launches the app for a user who quit [daysSinceQuit] days ago and gives the main screen once it is in the navigation stack. */
fun launchToMainScreen(daysSinceQuit: Int = 1): Pair<KwitActivity, MainScreen> = launchAppSignedIn(daysSinceQuit).let { it to it.mainScreen() }

/** Launches the app again, as the user reopening it, and gives its main screen. */
fun KwitActivity.relaunch(): Pair<KwitActivity, MainScreen> {
    finish()
    UiUserSession.current = null // as this activity's onDestroy does
    return Robolectric.buildActivity(KwitActivity::class.java).setup().get().let { it to it.mainScreen() }
}

/** The main screen of this activity, once in the navigation (a previous launch's may be there too). */
private fun KwitActivity.mainScreen(): MainScreen {
    fun shown() = Display.instance?.navigationManager?.navigationItems?.map { it.view }?.filterIsInstance<MainScreen>()
        ?.lastOrNull { (it.display as? AndroidDisplay)?.activity === this }
    runUntil { shown() != null }
    return shown()!!
}

/** The texts shown and drawn by the app's views. */
fun KwitActivity.allTexts(): List<String> = shownTexts() + drawnTexts()

/** Waits until the screen shows all of [texts]; fails with what it shows. */
fun KwitActivity.waitForTexts(vararg texts: String) =
    try { runUntil { allTexts().containsAll(texts.toList()) } } catch (e: IllegalStateException) { throw AssertionError("${texts.toList()} not in ${allTexts()}") }

/** Clicks the element showing [text]: a Compose one, else the innermost clickable view whose texts (shown or drawn) include it. */
fun KwitActivity.clickView(text: String) {
    if (runCatching { click(text) }.isSuccess) return
    fun View.all(): List<View> = listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all() } } ?: emptyList())
    fun View.texts(): List<String> = all().flatMap { v ->
        val drawing = (v.kViewOrNull as? DrawingView)?.drawing?.get()
        val label = drawing?.javaClass?.declaredFields?.firstOrNull { it.name == "this\$0" }?.apply { isAccessible = true }?.get(drawing) as? Label
        listOfNotNull(label?.text?.get()?.toString(), (v as? TextView)?.text?.toString())
    }
    window.decorView.all().last { it.isClickable && it.isShown && text in it.texts() }.performClick()
}
