/*
 * Signs up a user with onboarding answers, logs a breathing exercise, restarts the programme with
 * trophies as the erase type, then waits for the display-name form and rebuilds the session from
 * the stored profile. The name must stay, while the quit date, cigarettes per day and the diary's
 * breathing exercises must be gone. The history node, keyed by user id and then by the onboarding
 * quit date, must still hold the exercise. Work on the app runs through onMain, and the restart's
 * screen change is awaited with runUntil before anything is read back.
 */
package fr.evralix.android

import fr.evralix.android.features.settings.views.RestartEraseType
import fr.evralix.app.model.AppUserSessionBuilder
import fr.evralix.app.ui.KwitUiDeps
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.appflow.KwitAppFlow
import fr.evralix.model.BreathingExercise
import fr.evralix.model.firebase.AttemptHistoryFS
import fr.evralix.model.firebase.DiaryFS
import fr.evralix.model.firebase.RootFS
import fr.evralix.model.firebase.div
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.firebase.div
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 7: restarting the programme keeps the attempt's diary in the history, clears the habits and diary in the database and opens the form again. */
@RunWith(RobolectricTestRunner::class)
class RestartTest {
    @Test
    fun aRestartKeepsTheAttemptClearsTheHabitsAndOpensTheForm() {
        val activity = launchToStart()
        val app = startedApp()
        val answers = onboardingAnswers()
        val userId = onMain {
            val model = AppUserSessionBuilder.build(app.firAuth.signupWithEmail("ann@example.com", "secret1"), app, answers)
            // This exercise is the trace the history must keep after the restart, while the
            // diary's copy is cleared.
            model.editor.breathingExerciseAdded(Instant.now(), BreathingExercise.entries.first())
            val deps = KwitUiDeps.instance!!
            // The erase list names trophies alone, yet the checks below expect the habits and
            // diary cleared as well.
            KwitAppFlow(deps).restart(UiUserSession(deps, model), listOf(RestartEraseType.trophies))
            model.userId
        }
        val formHeader = activity.getString(R.string.inputDisplayName)
        runUntil { formHeader in activity.shownTexts() }
        // Built without answers from the profile still signed in, so it reads what the database
        // holds after the restart.
        val model = onMain { AppUserSessionBuilder.build(app.firAuth.firProfile!!, app) }
        assertEquals("Ann", model.displayName)
        assertNull(model.user.quitDate)
        assertNull(model.user.cigarettesPerDay)
        assertNull(model.diary.diaryObj[DiaryFS.breathingExercises])
        // The attempt's key is the quit date the session started with, taken from the onboarding
        // answers.
        val attempt = onMain { app.firebaseDB.root[RootFS.history / userId / answers.quitDate!!].readOnceAsync().await().value }
        assertNotNull(attempt?.get(AttemptHistoryFS.diary)?.get(DiaryFS.breathingExercises))
    }
}
