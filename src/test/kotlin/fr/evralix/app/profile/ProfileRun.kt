package fr.evralix.app.profile

import fr.evralix.app.dashboard.closeTrophyPopUp
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import fr.evralix.android.KwitActivity
import fr.evralix.android.R
import fr.evralix.android.classes.KwitTabBarNavigation
import fr.evralix.android.shownTexts
import fr.evralix.android.launchAppSignedIn
import fr.evralix.android.runUntil
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.screens.MainScreen
import fr.evralix.applib.Display
import org.robolectric.shadows.ShadowLooper

/** [launchAppSignedIn], then waits for the main screen; gives the activity and the user's session. */
fun launchToMainScreen(daysSinceQuit: Int = 1): Pair<KwitActivity, UiUserSession> {
    val activity = launchAppSignedIn(daysSinceQuit)
    runUntil { Display.instance?.navigationManager?.navigationItems?.any { it.view is MainScreen } == true }
    activity.closeTrophyPopUp()
    return activity to UiUserSession.current!!
}

private fun Activity.nodes(): List<SemanticsNode> = window.decorView.roots().flatMap { it.all() }
private fun View.roots(): List<SemanticsNode> = when {
    this is ViewRootForTest -> listOf(semanticsOwner.unmergedRootSemanticsNode)
    this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).roots() }
    else -> emptyList()
}
private fun SemanticsNode.all(): List<SemanticsNode> = listOf(this) + children.flatMap { it.all() }
private fun SemanticsNode.shows(text: String) = config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text }

/**
 * Clicks the element showing [text] last drawn (the screen on top), through its nearest clickable node, once the
 * screen takes input; with [until], again while the app ignored the click (another click's action still running).
 */
fun Activity.clickLast(text: String, until: (() -> Boolean)? = null) {
    var done = false
    runUntil {
        if (Display.instance!!.userInputAllowed) {
            var node: SemanticsNode? = nodes().last { it.shows(text) }
            while (node != null && SemanticsActions.OnClick !in node.config) node = node.parent
            node!!.config[SemanticsActions.OnClick].action!!.invoke()
            ShadowLooper.idleMainLooper() // the click's action runs, or is dropped
            done = until?.invoke() ?: true
        }
        done
    }
}

/** Opens the profile as the user does, by the top bar's avatar (beside the level), once the screen takes input. */
fun Activity.openProfile(session: UiUserSession) {
    val level = session.model.userLevel.asInt.toString()
    val header = getString(R.string.profileJourneySectionHeader)
    runUntil {
        val canClick = Display.instance!!.userInputAllowed && KwitTabBarNavigation.navigationManager?.presentedNavigationItem == null
        if (canClick) nodes().first { n -> n.children.any { it.shows(level) } }.children
            .first { SemanticsActions.OnClick in it.config }.config[SemanticsActions.OnClick].action!!.invoke()
        header in shownTexts()
    }
}

/** Types [text] into the last text field shown, and waits for the field to show it. */
fun Activity.type(text: String) {
    nodes().last { SemanticsActions.SetText in it.config }.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
    runUntil { nodes().any { it.config.getOrNull(SemanticsProperties.EditableText)?.text == text } }
}
