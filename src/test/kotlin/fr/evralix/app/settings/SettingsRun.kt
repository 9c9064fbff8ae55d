package fr.evralix.app.settings

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import fr.evralix.android.KwitActivity
import fr.evralix.android.R
import fr.evralix.android.launchAppSignedIn
import fr.evralix.android.runUntil
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.screens.MainScreen
import fr.evralix.app.ui.screens.main.settings.MainSettingsPage
import fr.evralix.applib.Display
import fr.evralix.applib.KView
import fr.evralix.applib.android.kViewOrNull
import fr.evralix.stdlib.extensions.launchMain
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * Starts the app for a user who quit a day ago (no smoking status question due yet) and, once the main screen's first
 * load is over, runs [before] then opens Settings as the profile's settings button does.
 */
fun openSettings(before: (UiUserSession) -> Unit = {}): Pair<KwitActivity, UiUserSession> {
    val activity = launchAppSignedIn(daysSinceQuit = 1)
    runUntil { Display.instance?.navigationManager?.navigationItems?.any { it.view is MainScreen } == true && UiUserSession.current != null }
    ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
    before(UiUserSession.current!!)
    val session = UiUserSession.current!!
    session.display.launchMain { MainSettingsPage(session).showFullScreen() }
    activity.textView(activity.getString(R.string.settingsOldHabits))
    return activity to session
}

/** The text view showing [text] (the last one: the page on top), once shown. */
fun Activity.textView(text: String): TextView {
    runCatching { runUntil(30_000) { window.decorView.textViews().any { it.text.toString() == text } } }
        .onFailure { error("\"$text\" is not shown; shown: ${window.decorView.textViews().map { it.text }}") }
    return window.decorView.textViews().last { it.text.toString() == text }
}

/** Taps the app's own view (KView) showing [text], once the app takes input: the tap goes up to the view that handles it. */
fun Activity.tap(text: String) = tap(textView(text).kViewOrNull!!)

/** Taps [view] once the app takes input. */
fun tap(view: KView) {
    runUntil { Display.instance!!.userInputAllowed }
    view.handleOnClick()
}

/** Types [text] in the input shown and presses the keyboard's action key. */
fun Activity.type(text: String) {
    runUntil { window.decorView.editTexts().isNotEmpty() }
    window.decorView.editTexts().last().apply { setText(text) }.onEditorAction(EditorInfo.IME_ACTION_DONE)
}

/** The text of the input shown. */
fun Activity.typed(): String {
    runUntil { window.decorView.editTexts().isNotEmpty() }
    return window.decorView.editTexts().last().text.toString()
}

/** The views beside [view] in its row. */
fun siblingsOf(view: View): List<View> = (view.parent as ViewGroup).let { row -> (0 until row.childCount).map { row.getChildAt(it) } }

private fun View.editTexts(): List<EditText> = textViews().filterIsInstance<EditText>()

private fun View.textViews(): List<TextView> = when {
    !isShown -> emptyList()
    this is TextView -> listOf(this)
    this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).textViews() }
    else -> emptyList()
}
