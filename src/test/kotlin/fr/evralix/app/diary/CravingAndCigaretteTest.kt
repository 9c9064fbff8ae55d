/*
 * Drives the app under Robolectric from the main screen through "+" twice, a resisted craving and
 * then a smoked cigarette, by tapping drawn views and touching sliders, then rebuilds the session
 * and compares what it reads back. Each action is followed by a wait on the next page's texts or
 * on the model, so the next tap only lands once that page shows. The private helpers
 * slideTo30Percent and seekBars find the topmost shown slider by the class enclosing its drawing
 * and touch it at a computed point. NATIVE graphics mode lets saveScreen capture drawn screens.
 */
package fr.evralix.app.diary

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import fr.evralix.android.R
import fr.evralix.android.runUntil
import fr.evralix.android.saveScreen
import fr.evralix.app.engagement.kClick
import fr.evralix.app.i18n.congratsText
import fr.evralix.app.i18n.congratsTitle
import fr.evralix.app.i18n.string
import fr.evralix.app.insights.clickView
import fr.evralix.app.insights.launchToMainScreen
import fr.evralix.app.insights.waitForTexts
import fr.evralix.app.ui.screens.MainScreen
import fr.evralix.applib.Display
import fr.evralix.applib.KView
import fr.evralix.applib.android.kViewOrNull
import fr.evralix.applib.views.DrawingView
import fr.evralix.applib.views.SeekBar
import fr.evralix.model.CopingStrategy
import fr.evralix.model.Feeling
import fr.evralix.model.Trigger
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * Jobs 22 and 23: the first "+" walks through its cards, then a craving resisted is logged through its pages, its
 * intensities set on their sliders; a cigarette smoked, through its pages, its congratulations reading their texts; both read back in the diary.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CravingAndCigaretteTest {
    @Test
    fun theFirstPlusWalksThroughItsCardsThenAResistedCravingAndASmokedCigaretteReadBack() {
        val (activity, main) = launchToMainScreen()
        // A tap on the tab bar's "+".
        (MainScreen::class.java.getDeclaredField("buttonPlus").apply { isAccessible = true }.get(main) as KView).handleOnClick()
        // Its walkthrough of the cards, on the first "+".
        repeat(6) { activity.kClick(activity.getString(R.string.buttonNext)); ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS) }
        // Captures the walkthrough's last card before Done closes it.
        saveScreen(activity, "plus-walkthrough")
        activity.kClick(activity.getString(R.string.buttonDone))

        activity.clickView(activity.getString(R.string.actionCraving))
        activity.waitForTexts(activity.getString(R.string.entryCreationFeeling))
        // The first slider sets craving.intensity, which the end asserts as 3.
        activity.slideTo30Percent(main)
        activity.clickView(Feeling.stressed.string)
        activity.kClick(activity.getString(R.string.buttonNext))
        activity.waitForTexts(activity.getString(R.string.entryCreationTrigger))
        // The trigger is read from the model, not named, so the test follows whichever trigger the
        // model ranks first; it is compared at the end.
        val trigger = main.session.model.triggersInDecreasingUsageOrder.first()
        activity.clickView(trigger.string(false, false))
        activity.kClick(activity.getString(R.string.buttonNext))
        activity.clickView(CopingStrategy.resist.string(true))
        activity.waitForTexts(activity.getString(R.string.entryCreationFinalIntensity))
        // The final-intensity slider sets attempt.intensityAfter, asserted as 2.
        activity.slideTo30Percent(main)
        saveScreen(activity, "craving-logged")
        activity.kClick(activity.getString(R.string.buttonDone))
        val model = main.session.model
        // The smoked flow only starts once the craving is in the live model.
        runUntil { model.resistedAll.isNotEmpty() }

        // A cigarette smoked, through its pages: intensity and feeling, trigger, then the intensity after it.
        activity.openPlus(main)
        activity.clickView(activity.getString(R.string.actionSmoked))
        activity.waitForTexts(activity.getString(R.string.entryCreationFeelingPast))
        activity.slideTo30Percent(main)
        activity.clickView(Feeling.bored.string)
        activity.kClick(activity.getString(R.string.buttonNext))
        activity.waitForTexts(activity.getString(R.string.entryCreationTriggerPast))
        activity.clickView(Trigger.alcohol.string(false, true))
        activity.kClick(activity.getString(R.string.buttonNext))
        // No strategy is picked in the smoked flow: its final-intensity page already shows the
        // smoke congratulations.
        activity.waitForTexts(activity.getString(R.string.entryCreationFinalIntensitySmokePast), CopingStrategy.smoke.congratsTitle, CopingStrategy.smoke.congratsText)
        activity.assertNoResourceNameShown()
        activity.slideTo30Percent(main)
        activity.kClick(activity.getString(R.string.buttonDone))
        runUntil { model.smokedAll.isNotEmpty() }

        // freshSession builds a new session from stored data, so the asserts below check what was
        // saved, not the live model.
        val fresh = model.freshSession()
        val craving = fresh.resistedAll.single()
        // 30% of the track gives 0.3 × 10 = 3 on the 0..10 slider and -1 + 0.3 × 11 = 2.3, so 2,
        // on the -1..10 one.
        assertEquals(listOf(3, 2), listOf(craving.intensity, craving.attempt?.intensityAfter))
        assertEquals(listOf(trigger, Feeling.stressed, CopingStrategy.resist), listOf(craving.trigger, craving.feeling, craving.attempt?.strategy))
        val smoked = fresh.smokedAll.single()
        assertEquals(listOf(3, 2, Trigger.alcohol, Feeling.bored, CopingStrategy.smoke),
            listOf(smoked.intensity, smoked.attempt?.intensityAfter, smoked.trigger, smoked.feeling, smoked.attempt?.strategy))
        // The diary lists both entries, the craving before the cigarette.
        assertEquals(listOf(craving, smoked), fresh.diaryEventsAll)
    }
}

/** Touches the slider shown on top at 30% of its track, once the screen takes input: intensity 3 of 0..10, or 2 of -1..10. */
private fun android.app.Activity.slideTo30Percent(main: MainScreen) {
    // lateinit because the bar is captured inside the runUntil predicate, which returns only once
    // it is set.
    lateinit var bar: View
    // The last slider found in child order is taken as the one on top; the touch waits until the
    // display takes input.
    runUntil { Display.instance!!.userInputAllowed && window.decorView.seekBars().lastOrNull()?.also { bar = it } != null }
    val pill = main.session.t.seekBarStyle.pillRadius
    // x skips the rounded ends: 30% of the span between the two pill radii, e.g. width 300 and
    // pill 20 give 20 + 0.3 × 260 = 98.
    val x = pill + 0.3f * (bar.width - 2 * pill)
    val time = SystemClock.uptimeMillis()
    // Down and up at one time and point make a tap, not a drag, at the bar's vertical middle.
    listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { bar.dispatchTouchEvent(MotionEvent.obtain(time, time, it, x, bar.height / 2f, 0)) }
    // Lets the slider handle the tap before the next step reads the screen.
    ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
}

/** The drawn seek bars shown (the app's sliders). */
private fun View.seekBars(): List<View> = when {
    // A hidden view prunes its whole subtree, so sliders of pages not shown are not counted.
    !isShown -> emptyList()
    (kViewOrNull as? DrawingView)?.drawing?.get()?.javaClass?.enclosingClass?.let { SeekBar::class.java.isAssignableFrom(it) } == true -> listOf(this)
    // Children are walked in order, so later children come later in the list that lastOrNull
    // reads.
    this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).seekBars() }
    else -> emptyList()
}
