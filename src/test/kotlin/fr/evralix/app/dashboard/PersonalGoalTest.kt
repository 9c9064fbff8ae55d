package fr.evralix.app.dashboard

import android.net.Uri
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import fr.evralix.android.R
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
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.time.Instant
import java.util.concurrent.TimeUnit

/**
 * Job 14: a money goal of 50 € funded with 50 € of the 100 € saved, saved as the goal form's detail saves it, is
 * listed (link `personalGoals`) as ready, its target's amount in bold; completed, it is stored with its XP (50 + 5
 * a day of saving: 75).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the list drawn in the saved PNG
class PersonalGoalTest {
    @Test
    fun aFundedMoneyGoalIsListedThenStoredCompletedWithItsXp() {
        val (activity, main) = launchToMainScreen(daysSinceQuit = 10)
        val session = main.session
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
