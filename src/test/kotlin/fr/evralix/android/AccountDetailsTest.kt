package fr.evralix.android

import fr.evralix.app.model.AppUserSessionBuilder
import fr.evralix.stdlib.firebase.WrongPassword
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Job 8, through the calls of the account settings: after re-authenticating (a wrong password refused), the user
 * changes their e-mail, password and name, and signs in again with the new ones to find them.
 */
@RunWith(RobolectricTestRunner::class)
class AccountDetailsTest {
    @Test
    fun aUserSignsInWithTheNewEmailAndPasswordAndFindsTheNewName() {
        launchToStart()
        val app = startedApp()
        val auth = app.firAuth
        val (userId, wrongPassword) = onMain {
            val model = AppUserSessionBuilder.build(auth.signupWithEmail("ann@example.com", "secret1"), app, onboardingAnswers())
            val wrongPassword = failureOf { auth.reauthenticate(model.email!!, "wrong12") }
            auth.reauthenticate(model.email!!, "secret1")
            auth.updateEmail("ann@example.org")
            model.editor.userChangedTheirEmail("ann@example.org")
            auth.reauthenticate(model.email!!, "secret1")
            auth.updatePassword("secret2")
            model.editor.userChangedTheirDisplayName("Anne")
            model.logout()
            auth.logout()
            model.userId to wrongPassword
        }
        assertTrue(wrongPassword is WrongPassword)
        val model = onMain { AppUserSessionBuilder.build(auth.loginWithEmail("ann@example.org", "secret2"), app) }
        assertEquals(userId, model.userId)
        assertEquals("ann@example.org", model.email)
        assertEquals("Anne", model.displayName)
    }
}
