package fr.evralix.app.insights

import fr.evralix.android.R
import fr.evralix.android.onMain
import fr.evralix.app.engagement.awaitScreen
import fr.evralix.app.engagement.kClick
import fr.evralix.app.engagement.kTexts
import fr.evralix.app.i18n.string
import fr.evralix.model.CopingAttempt
import fr.evralix.model.CopingStrategy
import fr.evralix.model.DiaryEvent
import fr.evralix.model.PaywallSource
import fr.evralix.model.Statistic
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.extensions.launchMain
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * Job 30: six entries logged today (3 cravings resisted, 3 cigarettes) unlock the statistics tab, whose first opening
 * walks through its cards, which count them for today; the resisted detail compares this week with the last.
 */
@RunWith(RobolectricTestRunner::class)
class StatisticsTest {
    @Test
    fun theStatisticsTabCountsTodaysEntriesAndTheDetailComparesThePeriods() {
        // The user logged them before opening the app (the tab's cards read the model once, when the main screen is built).
        val (activity, main) = launchToMainScreenWith { model ->
            for (i in 1..6) {
                val at = Instant(Instant.now().epochMs - i * 60_000L)
                val (type, strategy) = if (i % 2 == 0) DiaryEvent.Type.craving to CopingStrategy.resist else DiaryEvent.Type.cigarette to CopingStrategy.smoke
                model.editor.diaryEventAdded(DiaryEvent(at, type, 5, null, null, CopingAttempt(strategy, at, null, null, null)), null)
            }
        }
        main.display.launchMain { main.moveToStats() }
        // The first opening of the tab walks through its cards.
        val next = activity.getString(R.string.buttonNext)
        val done = activity.getString(R.string.buttonDone)
        activity.awaitScreen("the walkthrough of the cards") { activity.kTexts().let { next in it || done in it } }
        while (next in activity.kTexts()) activity.kClick(next).also { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS) }
        activity.kClick(done)
        activity.waitForTexts(Statistic.resisted.string, Statistic.smoked.string, "03")

        // What a tap on the resisted card runs.
        onMain { main.showStatDetail(Statistic.resisted, PaywallSource.stats, activity.sceneView("StatsPage")) }
        activity.waitForTexts(activity.getString(R.string.statsEntriesCount), "+3 / " + activity.getString(R.string.statsPeriodLastWeek))
    }
}
