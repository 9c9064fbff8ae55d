/*
 * Checks, under Robolectric against the app's database, that a survey the user hides stops being
 * offered. The test seeds a survey under the app's locale, opens a session and waits until its
 * model offers it. It then hides the survey through the editor and waits for the hidden mark to
 * reach the database. Last, it checks both the running session and a newly built one.
 */
package fr.evralix.app.inappsurvey

import com.google.firebase.database.FirebaseDatabase
import fr.evralix.android.launchApp
import fr.evralix.android.runUntil
import fr.evralix.app.model.AppUserSessionBuilder
import fr.evralix.android.onMain
import fr.evralix.app.paywall.openSession
import fr.evralix.app.ui.KwitApp
import fr.evralix.model.firebase.RemoteFormFS
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 50: a survey the user closes is recorded as hidden and not offered again. */
@RunWith(RobolectricTestRunner::class)
class HiddenInAppSurveyTest {
    @Test
    fun aHiddenSurveyIsNotOfferedAgain() {
        launchApp()
        val db = FirebaseDatabase.getInstance().reference
        val session = onMain {
            val app = KwitApp.asyncInstance.await()
            // The seed's path holds the app's locale, so it can only be written once the app
            // instance is awaited; its key cravings is what the model gives back as the surveyId.
            db.child("inAppSurveys/${app.locale.name}/cravings").setValue(mapOf("subject" to "Your cravings", "timeToComplete" to 2), null)
            openSession(app)
        }
        val model = session.model
        runUntil { model.inAppSurveyAvailableInThisSession.get() }
        assertEquals("cravings", onMain { model.inAppSurvey.await() }?.get(RemoteFormFS.surveyId))

        // What the diary's survey block does when the user closes it.
        model.editor.hideInAppSurvey("cravings")

        // Hiding is written later, so the database is polled for hiddenByUser before the flag is
        // asserted.
        runUntil { db.child("surveyResults/${model.userId}/cravings/hiddenByUser").get().result.exists() }
        assertFalse(model.inAppSurveyAvailableInThisSession.get())
        // A session built anew from the same profile and app gets no survey, so the hidden mark
        // counts beyond the running session.
        assertNull(onMain { AppUserSessionBuilder.build(model.profile, model.app).inAppSurvey.await() })
    }
}
