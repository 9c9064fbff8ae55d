package fr.evralix.app.diary

import android.widget.EditText
import fr.evralix.android.KwitActivity
import fr.evralix.android.R
import fr.evralix.android.runUntil
import fr.evralix.android.onMain
import fr.evralix.android.saveScreen
import fr.evralix.app.engagement.kClick
import fr.evralix.app.i18n.getString
import fr.evralix.app.i18n.string
import fr.evralix.app.insights.allTexts
import fr.evralix.app.insights.clickView
import fr.evralix.app.insights.launchToMainScreen
import fr.evralix.app.insights.waitForTexts
import fr.evralix.app.ui.screens.MainScreen
import fr.evralix.applib.Display
import fr.evralix.model.CopingStrategy
import fr.evralix.model.DashboardStatisticType
import fr.evralix.model.DiaryEvent
import fr.evralix.model.Feeling
import fr.evralix.model.Trigger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * Job 29: a craving, a cigarette and a memory logged from "+" and deleted from the diary (the entry's screen, its
 * Delete and confirmation) are gone from the live model, the diary and the dashboard, which still read it, and for the
 * next session; the others stay.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the screens drawn in the saved PNGs
class DiaryEntryDeletionTest {
    @Test
    fun deletedEntriesAreGoneAndTheOthersStay() {
        val (activity, main) = launchToMainScreen()
        val model = main.session.model
        activity.openPlus(main)
        repeat(6) { activity.pressButton(activity.getString(R.string.buttonNext)) } // the first "+" walks through its cards
        activity.pressButton(activity.getString(R.string.buttonDone))
        activity.logCraving(0.5f)
        runUntil { model.resistedAll.isNotEmpty() }
        val kept = model.resistedAll.single()
        activity.openPlus(main)
        activity.logCraving(0.8f)
        runUntil { model.resistedAll.size == 2 }
        activity.openPlus(main)
        activity.clickView(activity.getString(R.string.actionSmoked))
        activity.touchSeekBar(0.8f)
        activity.clickView(Feeling.bored.getString())
        activity.pressButton(activity.getString(R.string.buttonNext))
        activity.clickView(Trigger.alcohol.string(false, true))
        activity.pressButton(activity.getString(R.string.buttonNext))
        activity.touchSeekBar(0.5f)
        activity.pressButton(activity.getString(R.string.buttonDone))
        runUntil { model.smokedAll.isNotEmpty() }
        activity.writeMemory(main, "Kept memory")
        activity.writeMemory(main, "Deleted memory")
        val keptMemory = model.memories.single { it.text == "Kept memory" }

        // In the diary (newest first): the memory's block, then the cigarette's and the newer craving's screens.
        activity.tapTop("Deleted memory")
        activity.confirmDeletion()
        activity.tapTop(activity.getString(R.string.actionSmoked))
        activity.kClick(activity.getString(R.string.buttonDelete))
        activity.confirmDeletion()
        activity.tapTop(activity.getString(R.string.actionResisted))
        activity.kClick(activity.getString(R.string.buttonDelete))
        activity.confirmDeletion()

        runUntil { model.diaryEventsAll.size == 1 && model.memories.size == 1 }
        assertEquals(listOf(kept), model.resistedAll) // the live model reads on
        assertEquals(emptyList<DiaryEvent>(), model.smokedAll)
        assertEquals(listOf(keptMemory), model.memories)
        activity.waitForTexts("Kept memory")
        assertFalse("Deleted memory" in activity.allTexts())
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
        saveScreen(activity, "diary-deletion")
        onMain { main.moveToDashboardStats(DashboardStatisticType.money) }
        repeat(120) { ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS) } // its transition
        saveScreen(activity, "diary-deletion-money")

        val fresh = model.freshSession()
        assertEquals(listOf(kept), fresh.resistedAll)
        assertEquals(listOf(keptMemory), fresh.memories)
    }
}

/** On "+", a craving resisted through its pages, its intensity at [ratio] of the slider. */
private fun KwitActivity.logCraving(ratio: Float) {
    clickView(getString(R.string.actionCraving))
    touchSeekBar(ratio)
    clickView(Feeling.stressed.getString())
    pressButton(getString(R.string.buttonNext))
    clickView(Trigger.coffee.string(false))
    pressButton(getString(R.string.buttonNext))
    clickView(CopingStrategy.resist.string(true))
    touchSeekBar(0.3f)
    pressButton(getString(R.string.buttonDone))
}

/** From "+", the memory form with [text] typed and done. */
private fun KwitActivity.writeMemory(main: MainScreen, text: String) {
    openPlus(main)
    clickView(getString(R.string.actionMemory))
    runUntil { Display.instance!!.userInputAllowed && window.decorView.shownEditText() != null }
    window.decorView.shownEditText()!!.setText(text)
    pressButton(getString(R.string.buttonDone))
    runUntil { Display.instance!!.userInputAllowed && main.session.model.memories.any { it.text == text } && window.decorView.shownEditText() == null }
}

private fun android.view.View.shownEditText(): EditText? = when {
    !isShown -> null
    this is EditText -> this
    this is android.view.ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).shownEditText() }
    else -> null
}
