package fr.evralix.app.dashboard

import android.Manifest
import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import fr.evralix.android.R
import fr.evralix.android.drawnTexts
import fr.evralix.android.onMain
import fr.evralix.android.runUntil
import fr.evralix.android.shownTexts
import fr.evralix.app.diary.freshSession
import fr.evralix.app.i18n.description
import fr.evralix.app.i18n.string
import fr.evralix.model.goals.GoalCategory
import fr.evralix.model.goals.GoalType
import fr.evralix.model.goals.Goals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Job 12: two days after quitting (20 cigarettes a day), the next goal is the 50th cigarette not smoked, its card reading
 * its text, as the ecology category's first goal does; the health goals reached by then unlock from their category
 * screen, their XP shown, then stored; the screen's banner goes.
 * The goals to come are announced by the reminders scheduled, whose texts are filled in.
 */
@RunWith(RobolectricTestRunner::class)
class GoalUnlockTest {
    @Test
    fun theHealthGoalsReachedAreUnlockedWithTheirXp() {
        val (activity, main) = launchToMainScreen(daysSinceQuit = 2)
        val model = main.session.model
        assertEquals("progress_cigarette_01", model.nextGoal.toString())
        // The dashboard's card of the next goal reads its text.
        val nextGoalText = onMain { description(model.nextGoal!!, model) }
        runUntil { nextGoalText in activity.shownTexts() + activity.drawnTexts() }

        activity.closeTrophyPopUp()
        // The ecology category's first goal, the carbon spared, reads its text: no resource name shown in place of one.
        activity.tapView(GoalCategory.ecology.string)
        val carbonGoalText = onMain { description(Goals.byCategory[GoalCategory.ecology].first { it.type == GoalType.carbon }, model) }
        runUntil { carbonGoalText in activity.shownTexts() + activity.drawnTexts() }
        assertEquals(listOf<String>(), (activity.shownTexts() + activity.drawnTexts()).filter { Regex("\\b[a-z]+[A-Z]\\w*").containsMatchIn(it) })
        @Suppress("DEPRECATION") activity.onBackPressed() // as the system calls it
        activity.tapView(GoalCategory.health.string)
        val unlockAll = activity.getString(R.string.buttonUnlockAll)
        runUntil { unlockAll in activity.shownTexts() }
        activity.tapView(unlockAll)
        // 8 hours and 24 hours: 50 + 55 XP.
        runUntil { "+105" in activity.shownTexts() + activity.drawnTexts() }
        activity.tapView(activity.getString(R.string.buttonClose))
        runUntil { model.unlockedGoals.isNotEmpty() }
        // The category page follows: nothing is left to unlock, so its "Unlock all" banner is gone.
        runUntil { unlockAll !in activity.shownTexts() }

        val stored = model.freshSession()
        assertEquals(listOf("health_time_01", "health_time_02"), stored.unlockedGoals.map { it.toString() })
        assertEquals(105, stored.xp)

        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
        val posted = shadowOf(app.getSystemService(NotificationManager::class.java))
        // The reminders are scheduled in the background (the goals to come again after the unlocking): their alarms
        // are fired until the next goal's reminder is posted, the texts of each posted kept (one replaces another).
        // A goal reached at night is announced at 9:00, with every goal ready by then ("2 goals are ready to unlock").
        val dates = model.next30SortedAccessibleUnlockableGoals.get().map { it.second }
        val ready = dates.first().notAtNight(later = true).let { at -> dates.count { it <= at } }
        val announced = if (ready == 1) "You unlocked a ${GoalCategory.progress.string} goal" else "$ready goals are ready to unlock"
        val texts = mutableSetOf<String?>()
        runUntil {
            alarms.scheduledAlarms.forEach { runCatching { it.operation!!.send() } }
            posted.allNotifications.forEach { texts += listOf(it.extras.getString(Notification.EXTRA_TITLE), it.extras.getCharSequence(Notification.EXTRA_TEXT)?.toString()) }
            announced in texts
        }
        // No value left unfilled and no resource name shown in place of its text.
        assertEquals(listOf<String?>(), texts.filter { it == null || Regex("\\{\\w+}|\\b[a-z]+[A-Z]\\w*").containsMatchIn(it) })
    }
}
