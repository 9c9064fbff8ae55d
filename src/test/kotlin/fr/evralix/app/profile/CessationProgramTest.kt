package fr.evralix.app.profile

import fr.evralix.android.onMain
import fr.evralix.android.runUntil
import fr.evralix.app.diary.freshSession
import fr.evralix.app.ui.screens.main.cp.CPActivityPresentationScreen
import fr.evralix.app.ui.screens.main.cp.CPActivityUi
import fr.evralix.model.cp.CPActivity
import fr.evralix.model.cp.CPPhase
import fr.evralix.model.cp.CPPage
import fr.evralix.model.cp.CPStep
import fr.evralix.model.cp.FagerstromScore
import fr.evralix.model.cp.SkipCPReason
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.days
import fr.evralix.stdlib.extensions.launchMain
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Job 19: in the preparation phase, an activity opens on its presentation; a step whose activities (its evaluation
 * last) are finished ends, unlocking the next; the Fagerstrom score sums the answers; skipping the programme ends the preparation with the quit date given.
 */
@RunWith(RobolectricTestRunner::class)
class CessationProgramTest {
    @Test
    fun finishedStepsUnlockTheNextAndSkippingEndsThePreparation() {
        val (_, session) = launchToMainScreen()
        val editor = session.model.editor
        val now = Instant(Instant.now().epochMs)
        onMain { editor.cpPhaseStarted(CPPhase.Id.preparation, now) }
        assertEquals(CPPhase.Id.preparation, session.model.currentPhaseId)

        session.display.launchMain { CPActivityUi.createFor(session, CPActivity.FullId.s3a2).show() }
        runUntil { session.display.root.content is CPActivityPresentationScreen }
        assertNull(session.model.cpStartDate(CPActivity.FullId.s3a2)) // started only from the presentation's button

        onMain {
            editor.cpStepStarted(CPStep.Id.s0, now)
            CPStep.Id.s0.activityFullIds.forEach { editor.cpActivityStarted(it, now); editor.cpActivityFinished(it, now) }
        }
        var fresh = session.model.freshSession()
        assertEquals(1f, fresh.stepCompletionRatio(CPStep.Id.s0))
        assertEquals(CPStep.Id.s1, fresh.currentOrNextCPStepId)

        // The Fagerstrom test (activity s5a1): the answers' sum, unanswered questions counting zero.
        onMain {
            editor.setCPPageValue(CPPage.Model.pageS5A1P1P6[0], 3)
            editor.setCPPageValue(CPPage.Model.pageS5A1P1P6[3], 2)
        }
        assertEquals(5, FagerstromScore.compute(session.model.freshSession()).asInt)

        val quitDate = now + 7.days
        onMain { editor.cpPreparationSkipped(listOf(SkipCPReason.notAdapted), null, quitDate, now) } // as CPSkipFlow ends
        fresh = session.model.freshSession()
        assertEquals(CPPhase.Id.maintenance, fresh.currentPhaseId)
        assertEquals(now, fresh.cpEndDate(CPPhase.Id.preparation))
        assertEquals(quitDate, fresh.quitDate)
    }
}
