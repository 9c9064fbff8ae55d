package fr.evralix.app.diary

import fr.evralix.android.KwitActivity
import fr.evralix.android.R
import fr.evralix.android.runUntil
import fr.evralix.android.saveScreen
import fr.evralix.app.engagement.kClick
import fr.evralix.app.i18n.congratsText
import fr.evralix.app.i18n.congratsTitle
import fr.evralix.app.i18n.getString
import fr.evralix.app.i18n.string
import fr.evralix.app.i18n.title
import fr.evralix.app.insights.clickView
import fr.evralix.app.insights.allTexts
import fr.evralix.app.insights.launchToMainScreen
import fr.evralix.app.insights.waitForTexts
import fr.evralix.model.BreathingExercise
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
 * Jobs 22 and 24: from "+" (its walkthrough on the first), a craving met by drinking water (its animation played through), a craving resisted
 * by drinking water and a breathing exercise (each step's animation in turn) are saved in the diary, and so is the
 * motivation card drawn there; their strategy and congratulations pages read their texts, no resource name in place of one.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CopingStrategiesTest {
    @Test
    fun drinkingWaterABreathingExerciseAndAMotivationCardFromPlusAreSavedInTheDiary() {
        val (activity, main) = launchToMainScreen()
        val model = main.session.model
        activity.openPlus(main)
        // The first "+" walks through its cards.
        repeat(6) { activity.kClick(activity.getString(R.string.buttonNext)); ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS) }
        activity.kClick(activity.getString(R.string.buttonDone))
        activity.clickView(activity.getString(R.string.actionCraving))
        activity.touchSeekBar(0.7f)
        activity.clickView(Feeling.stressed.getString())
        activity.pressButton(activity.getString(R.string.buttonNext))
        activity.clickView(Trigger.coffee.string(false))
        activity.pressButton(activity.getString(R.string.buttonNext))
        activity.waitForTexts(*listOf(CopingStrategy.drinkWater, CopingStrategy.breathingExercise, CopingStrategy.resist, CopingStrategy.smoke, CopingStrategy.actConsciously).map { it.string(true) }.toTypedArray())
        activity.assertNoResourceNameShown()
        activity.clickView(CopingStrategy.drinkWater.string(true))
        activity.waitForTexts(CopingStrategy.drinkWater.congratsTitle, CopingStrategy.drinkWater.congratsText)
        activity.assertNoResourceNameShown()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS) // its fade-in run
        saveScreen(activity, "congrats-drink-water")
        activity.touchSeekBar(0.3f)
        activity.pressButton(activity.getString(R.string.buttonDone))
        runUntil { model.diaryEventsAll.isNotEmpty() }

        // "I resisted": the strategies in the past tense.
        activity.openPlus(main)
        activity.clickView(activity.getString(R.string.actionResisted))
        activity.touchSeekBar(0.5f)
        activity.clickView(Feeling.bored.getString())
        activity.pressButton(activity.getString(R.string.buttonNext))
        activity.clickView(Trigger.coffee.string(false, true))
        activity.pressButton(activity.getString(R.string.buttonNext))
        activity.waitForTexts(CopingStrategy.drinkWater.string(false), CopingStrategy.resist.string(false))
        activity.assertNoResourceNameShown()
        activity.clickView(CopingStrategy.drinkWater.string(false))
        activity.waitForTexts(CopingStrategy.drinkWater.congratsTitle, CopingStrategy.drinkWater.congratsText)
        activity.touchSeekBar(0.3f)
        activity.pressButton(activity.getString(R.string.buttonDone))
        runUntil { model.diaryEventsAll.size == 2 }

        activity.openPlus(main)
        activity.clickView(activity.getString(R.string.actionBreathingExercise))
        activity.clickView(BreathingExercise.calm.title)
        activity.pressButton(activity.getString(R.string.buttonStart))
        // The intro, six rounds of 19 s (in, hold, out) and the end, each step's animation played in turn.
        ShadowLooper.idleMainLooper(BreathingExercise.calm.totalSeconds + 10L, TimeUnit.SECONDS)
        activity.waitForTexts(CopingStrategy.breathingExercise.congratsTitle, CopingStrategy.breathingExercise.congratsText)
        activity.assertNoResourceNameShown()
        activity.pressButton(activity.getString(R.string.buttonDone))
        runUntil { model.breathingExercises.isNotEmpty() }

        activity.openPlus(main)
        activity.clickView(activity.getString(R.string.actionMotivation))
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS) // the drawn card shown, its animation played
        @Suppress("DEPRECATION") activity.onBackPressed() // as its close button
        runUntil { model.motivations.isNotEmpty() }
        val card = model.motivations.single().card
        val fresh = model.freshSession()
        assertEquals(listOf(CopingStrategy.drinkWater, CopingStrategy.drinkWater), fresh.diaryEventsAll.map { it.attempt?.strategy })
        assertEquals(listOf(BreathingExercise.calm), fresh.breathingExercises.map { it.value })
        assertEquals(listOf(card), fresh.motivations.map { it.card })
    }
}

/** The screen shows no text that reads as a resource's name (a lower-case word run into a capital) in place of its text. */
internal fun KwitActivity.assertNoResourceNameShown() =
    assertEquals(listOf<String>(), allTexts().filter { Regex("\\b[a-z]+[A-Z]\\w*").containsMatchIn(it) })
