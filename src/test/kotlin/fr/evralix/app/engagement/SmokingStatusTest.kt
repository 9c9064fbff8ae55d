package fr.evralix.app.engagement

import fr.evralix.android.R
import fr.evralix.android.runUntil
import fr.evralix.android.saveScreen
import fr.evralix.app.diary.freshSession
import fr.evralix.model.SmokingStatus
import fr.evralix.stdlib.days
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * Job 52: ten days after the quit date, the main screen's first-load check asks for the smoking status once the
 * trophies unlocked at launch are closed; Continue with no answer saves nothing; "non-smoker" is saved under the week's check date (quit date + 7)
 * and answered with its feedback.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SmokingStatusTest {
    @Test
    fun theFirstLoadAsksTheSmokingStatusAndSavesTheAnswerUnderTheWeeksCheckDate() {
        val activity = launchSignedIn(daysSinceQuit = 10)
        // The first load's check asks once the trophies unlocked at launch, shown first, are closed.
        activity.closeTrophiesUnlockedAtLaunch()
        val session = uiSession()
        val nonSmoker = activity.getString(R.string.smokingStatusNonSmoker)
        activity.awaitScreen(nonSmoker) { nonSmoker in activity.kTexts() }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        saveScreen(activity, "smoking-status-after-trophies")
        val question = activity.getString(R.string.smokingStatusSinceQuitDate).substringBefore("{")
        assertTrue(activity.kTexts().toString(), activity.kTexts().any { it.startsWith(question) })

        activity.kClick(activity.getString(R.string.buttonContinue))
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals(emptyMap<Any, Any>(), session.model.smokingStatusHistory)

        activity.kClick(nonSmoker)
        activity.kClick(activity.getString(R.string.buttonContinue))
        runUntil { activity.getString(R.string.smokingStatusNonSmokerFeedbackHeader) in activity.kTexts() }
        val checkDate = session.model.quitDate!!.toLocal().localDate.plus(7.days)
        assertEquals(mapOf(checkDate to SmokingStatus.nonSmoker), session.model.freshSession().smokingStatusHistory)
    }
}
