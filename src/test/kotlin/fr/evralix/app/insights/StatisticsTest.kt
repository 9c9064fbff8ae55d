package fr.evralix.app.insights

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import fr.evralix.android.R
import fr.evralix.android.onMain
import fr.evralix.android.saveScreen
import fr.evralix.app.engagement.awaitScreen
import fr.evralix.app.engagement.kClick
import fr.evralix.app.engagement.kTexts
import fr.evralix.app.i18n.string
import fr.evralix.applib.Display
import fr.evralix.applib.android.kViewOrNull
import fr.evralix.applib.views.DrawingView
import fr.evralix.applib.views.Label
import fr.evralix.model.CopingAttempt
import fr.evralix.model.CopingStrategy
import fr.evralix.model.DiaryEvent
import fr.evralix.model.PaywallSource
import fr.evralix.model.Statistic
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.extensions.launchMain
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * Job 30: six entries logged today (3 cravings resisted, 3 cigarettes) unlock the statistics tab: its overlay opens a
 * step an entry, then gives way to a walkthrough of the cards, which count them for today; the resisted detail
 * compares this week with the last, its week between the buttons to the previous and the next one.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StatisticsTest {
    @Test
    fun theStatisticsTabCountsTodaysEntriesAndTheDetailComparesThePeriods() {
        // The user logged five of them before opening the app (the tab's cards read the model once, when the main screen is built).
        val (activity, main) = launchToMainScreenWith { model -> for (i in 1..5) model.editor.diaryEventAdded(entry(i), null) }
        // The tab shows its overlay, one step a logged entry, until a sixth.
        main.display.launchMain { main.moveToStats() }
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        saveScreen(activity, "statistics-overlay")
        main.session.model.editor.diaryEventAdded(entry(6), null)
        main.display.launchMain { main.selectDashboard(); main.moveToStats() }
        // With the sixth, the overlay gives way to the cards, and a walkthrough of them.
        val next = activity.getString(R.string.buttonNext)
        val done = activity.getString(R.string.buttonDone)
        while (true) {
            activity.awaitScreen("the walkthrough of the cards") { Display.instance!!.userInputAllowed && activity.kTexts().let { next in it || done in it } }
            if (done in activity.kTexts()) break
            activity.kClick(next)
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        }
        saveScreen(activity, "statistics-walkthrough")
        activity.kClick(done)
        activity.waitForTexts(Statistic.resisted.string, Statistic.smoked.string, "03")

        // What a tap on the resisted card runs.
        onMain { main.showStatDetail(Statistic.resisted, PaywallSource.stats, activity.sceneView("StatsPage")) }
        activity.waitForTexts(activity.getString(R.string.statsEntriesCount), "+3 / " + activity.getString(R.string.statsPeriodLastWeek))
        // The week shown ("from — to"), the button to the previous one drawn on its left.
        fun View.all(): List<View> = listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all() } } ?: emptyList())
        fun View.text() = (this as? TextView)?.text?.toString() ?: (kViewOrNull as? DrawingView)?.drawing?.get()?.let { d ->
            (d.javaClass.declaredFields.firstOrNull { it.name == "this\$0" }?.apply { isAccessible = true }?.get(d) as? Label)?.text?.get()?.toString() }
        val week = activity.window.decorView.all().last { it.isShown && it.text()?.contains(" — ") == true }
        val previous = (week.parent as ViewGroup).let { g -> (0 until g.childCount).map(g::getChildAt) }.filter { it.isShown && it.right <= week.left }.single()
        val drawn = Bitmap.createBitmap(previous.width, previous.height, Bitmap.Config.ARGB_8888).also { previous.draw(Canvas(it)) }
        assertTrue((0 until drawn.width).any { x -> (0 until drawn.height).any { y -> drawn.getPixel(x, y) ushr 24 != 0 } })
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS) // the walkthrough's fade run
        saveScreen(activity, "statistics-detail")
    }

    /** The [i]th entry logged today: cravings resisted, then cigarettes (3 of each in all). */
    private fun entry(i: Int): DiaryEvent {
        val at = Instant(Instant.now().epochMs - (7 - i) * 60_000L)
        val (type, strategy) = if (i <= 3) DiaryEvent.Type.craving to CopingStrategy.resist else DiaryEvent.Type.cigarette to CopingStrategy.smoke
        return DiaryEvent(at, type, 5, null, null, CopingAttempt(strategy, at, null, null, null))
    }
}
