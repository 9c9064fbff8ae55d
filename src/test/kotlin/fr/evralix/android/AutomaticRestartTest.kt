package fr.evralix.android

import fr.evralix.app.model.AppUserSessionBuilder
import fr.evralix.model.fir.FirUser
import fr.evralix.model.firebase.RootFS
import fr.evralix.stdlib.firebase.div
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 7, at start: a signed-in user whose profile has no quit date is restarted and sent to the form again. */
@RunWith(RobolectricTestRunner::class)
class AutomaticRestartTest {
    @Test
    fun aUserWithoutQuitDateIsRestartedAtLaunch() {
        val app = startedApp()
        val userId = onMain {
            val profile = app.firAuth.signupWithEmail("ann@example.com", "secret1")
            AppUserSessionBuilder.build(profile, app, onboardingAnswers().copy(quitDate = null)).also { it.logout() }.userId
        }
        val activity = launchApp()
        val formHeader = activity.getString(R.string.inputDisplayName)
        runUntil { formHeader in activity.shownTexts() }
        val user = FirUser(onMain { app.firebaseDB.root[RootFS.users / userId].readOnceAsync().await().value!! })
        assertEquals("Ann", user.displayName)
        assertNull(user.cigarettesPerDay)
    }
}
