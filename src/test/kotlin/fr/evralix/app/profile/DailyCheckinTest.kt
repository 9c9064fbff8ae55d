package fr.evralix.app.profile

import fr.evralix.android.R
import fr.evralix.android.drawnTexts
import fr.evralix.android.onMain
import fr.evralix.android.runUntil
import fr.evralix.android.shownTexts
import fr.evralix.app.OutsideAction
import fr.evralix.app.diary.freshSession
import fr.evralix.model.Confidence
import fr.evralix.model.DailyCheckin
import fr.evralix.model.Emotion
import fr.evralix.model.EmotionCategory
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.days
import fr.evralix.stdlib.extensions.launchMain
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Job 18: the check-in's link opens its first page (the feelings' categories); the check-in the summary saves reads
 * back as today's, and the streak counts the days in a row up to today.
 */
@RunWith(RobolectricTestRunner::class)
class DailyCheckinTest {
    @Test
    fun aSavedCheckinReadsBackAsTodaysAndCountsInTheStreak() {
        val (activity, session) = launchToMainScreen()
        session.display.launchMain { session.cachedViews.main!!.runOutsideAction(OutsideAction.ActionShowDailyCheckin) }
        val title = activity.getString(R.string.dailyCheckinFeelingCategoriesTitle)
        runUntil { title in activity.shownTexts() + activity.drawnTexts() }

        val now = Instant(Instant.now().epochMs)
        val today = DailyCheckin(now, Confidence.confident, EmotionCategory.anger, listOf(Emotion.frustration), "Long day")
        onMain { session.model.editor.dailyCheckinWasInput(today) }   // as the summary page does
        assertEquals(today, session.model.freshSession().todayDailyCheckin)
        assertEquals(1, session.model.freshSession().dailyCheckinStreak)

        onMain {
            session.model.editor.dailyCheckinWasInput(today.copy(date = now - 1.days, note = null))
            session.model.editor.dailyCheckinWasInput(today.copy(date = now - 3.days, emotions = emptyList()))
        }
        // Yesterday adds to the streak; three days ago, after a day with none, does not.
        assertEquals(2, session.model.freshSession().dailyCheckinStreak)
    }
}
