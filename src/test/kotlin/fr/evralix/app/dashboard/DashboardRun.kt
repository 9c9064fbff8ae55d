package fr.evralix.app.dashboard

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import fr.evralix.android.KwitActivity
import fr.evralix.android.R
import fr.evralix.android.click
import fr.evralix.android.shownTexts
import fr.evralix.android.launchAppSignedIn
import fr.evralix.android.runUntil
import fr.evralix.app.ui.screens.MainScreen
import fr.evralix.applib.Display
import fr.evralix.applib.android.kViewOrNull
import fr.evralix.applib.views.Button
import fr.evralix.applib.views.DrawingView
import fr.evralix.applib.views.Label
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * Launches the app for a user who quit [daysSinceQuit] days ago and gives the main screen, once its first load has
 * run (its handler of outside actions, links and notification taps, follows the activity's own).
 */
fun launchToMainScreen(daysSinceQuit: Int): Pair<KwitActivity, MainScreen> {
    val activity = launchAppSignedIn(daysSinceQuit)
    runUntil { Display.instance?.navigationManager?.navigationItems?.any { it.view is MainScreen } == true && activity.onOutsideAction.size > 1 }
    return activity to Display.instance!!.navigationManager.navigationItems.first { it.view is MainScreen }.view as MainScreen
}

/**
 * Goes through the pop-up of the trophies unlocked at launch, if shown ("Next" to "Close"), each step's animation run
 * through on the looper's clock, until it is gone (a navigation of the main screen may also cover it).
 */
fun Activity.closeTrophyPopUp() {
    val next = getString(R.string.buttonNext)
    val close = getString(R.string.buttonClose)
    while (true) {
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        click(if (close in shownTexts()) close else if (next in shownTexts()) next else return)
    }
}

/** Taps the app's own view (KView) showing [text], as a text view, a drawn label or a drawn button; the tap goes to its nearest view that takes it. */
fun Activity.tapView(text: String) {
    val view = window.decorView.findShowing(text) ?: error("No view shows \"$text\"")
    // As for a user, a tap waits for the end of the transition under way.
    runUntil { Display.instance!!.userInputAllowed }
    generateSequence(view) { it.parent as? View }.firstNotNullOf { it.kViewOrNull }.handleOnClick()
}

private fun View.findShowing(text: String): View? {
    val drawing = (kViewOrNull as? DrawingView)?.drawing?.get()
    val drawn = drawing?.javaClass?.declaredFields?.firstOrNull { it.name == "this\$0" }?.apply { isAccessible = true }?.get(drawing)
    val drawnText = (drawn as? Label)?.text?.get()?.toString() ?: (drawn as? Button)?.let { it.text.get()?.toString() ?: it.label.get() }
    if (isShown && ((this is TextView && this.text.toString() == text) || drawnText == text)) return this
    return (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).findShowing(text) } }
}
