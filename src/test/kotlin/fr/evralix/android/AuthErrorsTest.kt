package fr.evralix.android

import fr.evralix.app.i18n.firTaskErrorMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 3's error paths: each failure of the e-mail sign-up, sign-in and password reset shows the app's own message. */
@RunWith(RobolectricTestRunner::class)
class AuthErrorsTest {
    @Test
    fun eachAuthFailureShowsItsOwnMessage() {
        val app = startedApp()
        val auth = app.firAuth
        val messages = onMain {
            suspend fun message(block: suspend () -> Unit) = failureOf(block)?.firTaskErrorMessage()
            listOf(
                message { auth.signupWithEmail("ann.example.com", "secret1") },
                message { auth.signupWithEmail("bob@example.com", "123") },
                message { auth.signupWithEmail("ann@example.com", "secret1") },
                message { auth.signupWithEmail("ann@example.com", "other12") },
                message { auth.loginWithEmail("ann@example.com", "wrong12") },
                message { auth.loginWithEmail("bob@example.com", "secret1") },
                message { auth.resetPassword("bob@example.com") },
                message { auth.resetPassword("ann@example.com") },
            )
        }
        val context = org.robolectric.RuntimeEnvironment.getApplication()
        assertEquals(
            listOf(R.string.errorInvalidEmail, R.string.errorWeakPassword, null, R.string.errorEmailAlreadyInUse,
                R.string.errorWrongPassword, R.string.errorUserNotFound, R.string.errorUserNotFound, null).map { it?.let(context::getString) },
            messages
        )
    }
}
