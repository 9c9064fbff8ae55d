package fr.evralix.app.dashboard

import android.net.Uri
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.font.FontWeight
import fr.evralix.android.R
import fr.evralix.android.extensions.put
import fr.evralix.android.classes.KwitTabBarNavigation
import fr.evralix.android.features.personalgoals.views.detail.PersonalGoalDetailViewModel
import fr.evralix.android.features.personalgoals.views.detail.PersonalGoalsFlowContext
import fr.evralix.android.onMain
import fr.evralix.android.runUntil
import fr.evralix.android.saveScreen
import fr.evralix.android.shownTexts
import fr.evralix.app.diary.freshSession
import fr.evralix.app.ui.KwitDeepLinkHandler
import fr.evralix.model.Confidence
import fr.evralix.model.Effort
import fr.evralix.model.PersonalGoal
import fr.evralix.model.PersonalGoalIcon
import fr.evralix.model.PersonalGoalMoney
import fr.evralix.model.PersonalGoalStatus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.time.Instant
import java.util.concurrent.TimeUnit

/**
 * Job 14, in the largest font: with no goal yet, the list (link `personalGoals`) shows the whole of its empty state's
 * text (over two lines with the user's full name), scrolled clear of its add button. Then a money goal of 50 € funded
 * with 50 € of the 100 € saved, saved as the goal form's detail saves it, is listed as ready, its target's amount in
 * bold; completed, it is stored with its XP (50 + 5 a day of saving: 75).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the list drawn in the saved PNG
class PersonalGoalTest {
    @Test
    @Config(fontScale = 2f)
    fun aFundedMoneyGoalIsListedThenStoredCompletedWithItsXp() {
        val (activity, main) = launchToMainScreen(daysSinceQuit = 10)
        val session = main.session
        onMain { session.model.editor.userChangedTheirDisplayName("Alexandra Martin") }
        activity.onOutsideAction.last().invoke(KwitDeepLinkHandler.processDeepLink(Uri.parse("kwit://personalGoals"))!!)
        val empty = activity.getString(R.string.personalGoalsListEmptyText).put("username", "Alexandra Martin")
        runUntil { empty in activity.shownTexts() }
        fun emptyNode() = activity.window.decorView.nodes().single { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == empty } }
        var scrolled = emptyNode()
        while (SemanticsActions.ScrollBy !in scrolled.config) scrolled = scrolled.parent!!
        scrolled.config[SemanticsActions.ScrollBy].action!!(0f, 10_000f)
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        saveScreen(activity, "personal-goals-empty")
        val layout = mutableListOf<TextLayoutResult>().also { emptyNode().config[SemanticsActions.GetTextLayoutResult].action!!(it) }.single()
        assertTrue(layout.lineCount > 2) // all the lines it needs, none cut off
        val add = activity.getString(R.string.buttonAddPersonalGoal)
        val addButton = activity.window.decorView.nodes().single { SemanticsActions.OnClick in it.config && add in it.texts() }
        assertTrue(emptyNode().boundsInRoot.bottom <= addButton.boundsInRoot.top)

        val params = PersonalGoal.CreationParameters(session.model, Instant.now(), null, Confidence.entries.first(), Effort.noEffort,
            PersonalGoalIcon.shoes, "Running shoes", "For the Sunday runs")
        val detail = PersonalGoalDetailViewModel(session, PersonalGoalMoney(params, budget0 = 50, savedMoney0 = 50),
            PersonalGoalsFlowContext.creation, KwitTabBarNavigation.navigationManager)
        onMain { detail.save() }

        activity.onOutsideAction.last().invoke(KwitDeepLinkHandler.processDeepLink(Uri.parse("kwit://personalGoals"))!!)
        runUntil { "Running shoes" in activity.shownTexts() }
        // The list's cell reads the target's amount in bold, with no Markdown marks left.
        val targetStart = activity.getString(R.string.personalGoalsCellTypeMoneyTargetDescription).substringBefore("{budget}")
        runUntil { activity.window.decorView.annotatedTexts().any { it.text.startsWith(targetStart) } }
        val target = activity.window.decorView.annotatedTexts().single { it.text.startsWith(targetStart) }
        val bold = target.spanStyles.single { it.item.fontWeight == FontWeight.Bold }
        assertEquals(target.text.substring(targetStart.length), target.text.substring(bold.start, bold.end))
        assertTrue(target.text, "50" in target.text && '*' !in target.text)
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        saveScreen(activity, "personal-goal")
        val goal = session.model.personalGoals.single()
        assertEquals(PersonalGoalStatus.unlockable, goal.status)
        assertEquals(50f, session.model.savedMoneyToSplit, 0.5f)

        onMain { detail.copy(personalGoal = goal, flowContext = PersonalGoalsFlowContext.consultation).complete() }
        val stored = session.model.freshSession().personalGoals.single()
        assertEquals(PersonalGoalStatus.completed, stored.status)
        assertEquals(75, stored.xp)
    }
}

/** The texts, with their styles, of the Compose trees under this view. */
private fun View.annotatedTexts(): List<AnnotatedString> = when {
    this is ViewRootForTest -> semanticsOwner.unmergedRootSemanticsNode.annotatedTexts()
    this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).annotatedTexts() }
    else -> emptyList()
}

private fun SemanticsNode.annotatedTexts(): List<AnnotatedString> =
    config.getOrNull(SemanticsProperties.Text).orEmpty() + children.flatMap { it.annotatedTexts() }

/** The semantics nodes of the Compose trees under this view. */
private fun View.nodes(): List<SemanticsNode> = when {
    this is ViewRootForTest -> semanticsOwner.unmergedRootSemanticsNode.let { root -> listOf(root) + root.descendants() }
    this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).nodes() }
    else -> emptyList()
}

private fun SemanticsNode.descendants(): List<SemanticsNode> = children.flatMap { listOf(it) + it.descendants() }

private fun SemanticsNode.texts(): List<String> = listOf(this).plus(descendants()).flatMap { node ->
    node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }
