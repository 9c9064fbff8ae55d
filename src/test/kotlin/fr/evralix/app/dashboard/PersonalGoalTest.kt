package fr.evralix.app.dashboard

import android.net.Uri
import fr.evralix.android.classes.KwitTabBarNavigation
import fr.evralix.android.features.personalgoals.views.detail.PersonalGoalDetailViewModel
import fr.evralix.android.features.personalgoals.views.detail.PersonalGoalsFlowContext
import fr.evralix.android.onMain
import fr.evralix.android.runUntil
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
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.Instant

/**
 * Job 14: a money goal of 50 € funded with 50 € of the 100 € saved, saved as the goal form's detail saves it, is
 * listed (link `personalGoals`) as ready; completed, it is stored with its XP (50 + 5 a day of saving: 75).
 */
@RunWith(RobolectricTestRunner::class)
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
        val goal = session.model.personalGoals.single()
        assertEquals(PersonalGoalStatus.unlockable, goal.status)
        assertEquals(50f, session.model.savedMoneyToSplit, 0.5f)

        onMain { detail.copy(personalGoal = goal, flowContext = PersonalGoalsFlowContext.consultation).complete() }
        val stored = session.model.freshSession().personalGoals.single()
        assertEquals(PersonalGoalStatus.completed, stored.status)
        assertEquals(75, stored.xp)
    }
}
