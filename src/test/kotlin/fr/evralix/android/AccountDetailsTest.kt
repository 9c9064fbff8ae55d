package fr.evralix.android

import fr.evralix.app.model.AppUserSessionBuilder
import fr.evralix.app.settings.openSettings
import fr.evralix.app.settings.tap
import fr.evralix.app.settings.textView
import fr.evralix.app.settings.type
import fr.evralix.app.settings.typed
import fr.evralix.stdlib.firebase.WrongPassword
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Job 8, through the account settings page of an e-mail user: a wrong password is refused; after giving their password
 * again the user changes their e-mail and password, and their name, the page's rows showing the new ones; they sign
 * in again with the new e-mail and password to find them.
 */
@RunWith(RobolectricTestRunner::class)
class AccountDetailsTest {
    @Test
    fun aUserSignsInWithTheNewEmailAndPasswordAndFindsTheNewName() {
        val (activity, session) = openSettings()
        val model = session.model
        val auth = session.app.firAuth
        assertTrue(onMain { failureOf { auth.reauthenticate(model.email!!, "wrong12") } } is WrongPassword)
        activity.tap(activity.getString(R.string.settingsAccountDetail))

        activity.tap(activity.getString(R.string.commonEmail))
        activity.textView(activity.getString(R.string.inputChangeMailNeedsAuth))
        activity.type("secret123")
        runUntil { activity.typed() == "alex@example.com" }
        activity.type("alex@example.org")
        activity.textView("alex@example.org")

        activity.tap(activity.getString(R.string.settingsChangePassword))
        activity.textView(activity.getString(R.string.inputChangePasswordNeedsAuth))
        activity.type("secret123")
        activity.textView(activity.getString(R.string.commonPassword))
        activity.type("secret456")
        runUntil { activity.getString(R.string.commonPassword) !in activity.shownTexts() }

        activity.tap(activity.getString(R.string.settingsName))
        runUntil { activity.typed() == "Alex" }
        activity.type("Anne")
        runUntil { activity.getString(R.string.inputDisplayName) !in activity.shownTexts() }
        activity.textView("Anne")

        onMain {
            model.logout()
            auth.logout()
        }
        val fresh = onMain { AppUserSessionBuilder.build(auth.loginWithEmail("alex@example.org", "secret456"), session.app) }
        assertEquals(model.userId, fresh.userId)
        assertEquals("alex@example.org", fresh.email)
        assertEquals("Anne", fresh.displayName)
    }
}
