package fr.evralix.app.diary

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import fr.evralix.android.R
import fr.evralix.android.runUntil
import fr.evralix.app.i18n.getString
import fr.evralix.app.i18n.string
import fr.evralix.app.dashboard.tapView
import fr.evralix.app.insights.allTexts
import fr.evralix.app.insights.launchToMainScreen
import fr.evralix.app.insights.waitForTexts
import fr.evralix.applib.Display
import fr.evralix.applib.android.kViewOrNull
import fr.evralix.applib.views.DrawingView
import fr.evralix.applib.views.SeekBar
import fr.evralix.model.CopingAttempt
import fr.evralix.model.CopingStrategy
import fr.evralix.model.DiaryEvent
import fr.evralix.model.Feeling
import fr.evralix.model.Trigger
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.extensions.launchMain
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * Jobs 22 and 23: a craving resisted, logged through its pages with its intensities set on their sliders, and a
 * cigarette smoked, as the "+" flow records it, read back in the diary.
 */
@RunWith(RobolectricTestRunner::class)
class CravingAndCigaretteTest {
    @Test
    fun aResistedCravingAndASmokedCigaretteReadBackInTheDiary() {
        val (activity, main) = launchToMainScreen()
        val model = main.session.model
        main.display.launchMain { main.moveToCraving() }
        val (next, done) = listOf(R.string.buttonNext, R.string.buttonDone).map { activity.getString(it) }
        // Taps the view showing [text] once it is shown (a button, drawn, once its page takes input).
        fun tap(text: String) {
            runCatching { runUntil { Display.instance?.userInputAllowed == true && (text == next || text == done || text in activity.allTexts()) } }
                .onFailure { error("\"$text\" is not shown; shown: ${activity.allTexts()}") }
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
            activity.tapView(text)
        }
        // Each slider is touched at 30% of its track: intensity 3 of 0..10, then 2 of -1..10.
        fun slideTo30Percent() {
            runUntil { Display.instance?.userInputAllowed == true && activity.window.decorView.seekBars().isNotEmpty() }
            val bar = activity.window.decorView.seekBars().last()
            val pill = main.session.t.seekBarStyle.pillRadius
            val x = 2 * pill + 0.3f * (bar.width - 2 * pill)
            val time = SystemClock.uptimeMillis()
            listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { bar.dispatchTouchEvent(MotionEvent.obtain(time, time, it, x, bar.height / 2f, 0)) }
        }
        slideTo30Percent()
        tap(Feeling.stressed.getString())
        tap(next)
        tap(string(Trigger.alcohol, false, true))
        tap(next)
        tap(string(CopingStrategy.resist, false))
        activity.waitForTexts(activity.getString(R.string.entryCreationFinalIntensityPast))
        slideTo30Percent()
        tap(done)
        runUntil { model.resistedAll.isNotEmpty() }

        val smokedAt = Instant(Instant.now().epochMs / 1000 * 1000 + 60_000L)
        val smoked = DiaryEvent(smokedAt, DiaryEvent.Type.cigarette, 9, Trigger.alcohol, Feeling.bored,
            CopingAttempt(CopingStrategy.smoke, smokedAt, null, null, null))
        model.editor.diaryEventAdded(smoked, null)

        val fresh = model.freshSession()
        val craving = fresh.resistedAll.single()
        assertEquals(listOf(3, 2), listOf(craving.intensity, craving.attempt?.intensityAfter))
        assertEquals(Feeling.stressed to Trigger.alcohol, craving.feeling to craving.trigger)
        assertEquals(listOf(smoked), fresh.smokedAll)
        assertEquals(listOf(craving, smoked), fresh.diaryEventsAll)
    }
}

/** The drawn seek bars shown (the app's sliders). */
private fun View.seekBars(): List<View> = when {
    !isShown -> emptyList()
    (kViewOrNull as? DrawingView)?.drawing?.get()?.javaClass?.enclosingClass?.let { SeekBar::class.java.isAssignableFrom(it) } == true -> listOf(this)
    this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).seekBars() }
    else -> emptyList()
}
