/*
 * Signs up with the onboarding answers and marketing accepted, then logs out of both the session
 * model and the auth inside one main-thread block. It then signs in again with the same
 * credentials and rebuilds the session from the database. The reloaded session must keep the same
 * id, no longer count as new, and carry each onboarding answer.
 */
package fr.evralix.android

import fr.evralix.app.model.AppUserSessionBuilder
import fr.evralix.stdlib.business.Gender
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Jobs 3 and 5: a user signs up by e-mail with the onboarding's answers, logs out, and signs in again to find them in the database. */
@RunWith(RobolectricTestRunner::class)
class SignUpSignInTest {
    @Test
    fun aUserSigningInAgainFindsTheHabitsGivenAtSignUp() {
        launchToStart()
        val app = startedApp()
        val answers = onboardingAnswers()
        val newUser = onMain {
            val profile = app.firAuth.signupWithEmail("ann@example.com", "secret1")
                // Passing the answers builds a new user whose habits are written when the session
                // is built.
                val model = AppUserSessionBuilder.build(profile, app, answers, marketingAccepted = true)
            model.logout()
            // The auth logout comes after the model's own, and leaves firProfile null before the
            // sign-in below.
            app.firAuth.logout()
            model
        }
        assertTrue(newUser.isNewUser)
        assertNull(app.firAuth.firProfile)
        // Built with no answers, so every value asserted below comes from the stored user.
        val model = onMain { AppUserSessionBuilder.build(app.firAuth.loginWithEmail("ann@example.com", "secret1"), app) }
        assertEquals(newUser.userId, model.userId)
        assertEquals(model.userId, app.firAuth.firProfile?.id)
        assertFalse(model.isNewUser)
        assertEquals("Ann", model.displayName)
        assertEquals(Gender.woman, model.gender)
        assertEquals(answers.quitDate, model.user.quitDate)
        assertEquals(20, model.user.cigarettesPerDay)
        assertEquals(20, model.user.cigarettesPerPack)
        assertTrue(model.user.acceptsMarketingEmails)
    }
}
