package fr.evralix.app.engagement

import fr.evralix.android.R
import fr.evralix.android.runUntil
import fr.evralix.app.diary.freshSession
import fr.evralix.app.ui.screens.MainScreen
import fr.evralix.app.ui.screens.bpco.BpcoFlow
import fr.evralix.applib.Display
import fr.evralix.stdlib.business.Gender
import fr.evralix.stdlib.extensions.launchMain
import fr.evralix.stdlib.minutes
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Job 51: the diary's BPCO survey, answered with the three symptoms, a man over 40: the user is told they are at
 * risk, the answers are saved, and the first see-your-doctor reminder falls due after the survey's end.
 */
@RunWith(RobolectricTestRunner::class)
class BpcoSurveyTest {
    @Test
    fun threeSymptomsPutTheUserAtRiskAndTheSurveyIsSaved() {
        val activity = launchSignedIn(daysSinceQuit = 1)
        activity.closeTrophiesUnlockedAtLaunch()
        runUntil { Display.instance?.navigationManager?.navigationItems?.any { it.view is MainScreen } == true }
        val session = uiSession()
        session.display.launchMain { BpcoFlow(session).showSurvey() }
        val next = activity.getString(R.string.buttonNext)
        activity.kClick(activity.getString(R.string.bpcoSurveyPresentationStartButtonText))
        repeat(3) {
            activity.kClick(activity.getString(R.string.yesNoChoiceYes))
            activity.kClick(next)
        }
        activity.kClick(activity.getString(R.string.bpcoSurveyChoiceAgeMoreThan40))
        activity.kClick(next)
        activity.kClick(Gender.man.localizedText)
        activity.kClick(next)
        activity.kClick(activity.getString(R.string.yesNoChoiceNo))
        activity.kClick(activity.getString(R.string.buttonDone))
        runUntil { activity.getString(R.string.bpcoSurveyAtRiskFeedbackHeader) in activity.kTexts() }
        activity.kClick(activity.getString(R.string.buttonFinish))
        runUntil { session.display.root.content is MainScreen }

        val saved = session.model.freshSession().azBpco
        assertEquals(listOf(true, 1, Gender.man), listOf(saved.atRisk, saved.ageGroup, saved.gender))
        // The app runs as a test build: reminders come two minutes apart in place of a month.
        assertEquals(saved.surveyEndDate!! + 2.minutes, saved.nextDoctorReminderDate)
    }
}
