/*
 * Checks that a completed survey's answers reach the database and that the survey is not offered
 * afterwards. A survey is seeded under the app's locale, a session is opened, and its model is
 * awaited until it offers that survey. The editor then completes the survey with one answer. The
 * test polls for that answer under surveyResults, then builds a fresh session that must get no
 * survey.
 */
package fr.evralix.app.inappsurvey

import com.google.firebase.database.FirebaseDatabase
import fr.evralix.android.launchApp
import fr.evralix.android.runUntil
import fr.evralix.app.model.AppUserSessionBuilder
import fr.evralix.android.onMain
import fr.evralix.app.paywall.openSession
import fr.evralix.app.ui.KwitApp
import fr.evralix.model.PageId
import fr.evralix.model.firebase.KwitCloudFunctions
import fr.evralix.model.firebase.RemoteFormFS
import fr.evralix.model.firebase.newFirMap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 50: the server's survey is offered; once completed, its answers are recorded and it is not offered again. */
@RunWith(RobolectricTestRunner::class)
class InAppSurveyTest {
    @Test
    fun aCompletedSurveyIsRecordedAndNotOfferedAgain() {
        launchApp()
        val db = FirebaseDatabase.getInstance().reference
        val session = onMain {
            val app = KwitApp.asyncInstance.await()
            db.child("inAppSurveys/${app.locale.name}/cravings").setValue(mapOf("subject" to "Your cravings", "timeToComplete" to 2), null)
            openSession(app)
        }
        val model = session.model
        runUntil { model.inAppSurveyAvailableInThisSession.get() }
        assertEquals("cravings", onMain { model.inAppSurvey.await() }?.get(RemoteFormFS.surveyId))

        // What RemoteFormFlow's last page sends.
        val answers = KwitCloudFunctions.CompleteInAppSurveyRequestFS.answers.newFirMap(listOf(PageId("often") to "3"))
        model.editor.completeInAppSurvey("cravings", answers)

        // The answer lands under the user's id, then the survey id, then the page id: here often
        // holds "3".
        val recorded = db.child("surveyResults/${model.userId}/cravings/answers/often")
        // The write arrives later, so the node is polled before its value is read.
        runUntil { recorded.get().result.exists() }
        assertEquals("3", recorded.get().result.value)
        assertNull(onMain { AppUserSessionBuilder.build(model.profile, model.app).inAppSurvey.await() })
    }
}
