package fr.evralix.android

import fr.evralix.applib.Display
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 1: on the start introduction, "already an account" leads to the sign-in screen. */
@RunWith(RobolectricTestRunner::class)
class AlreadyAnAccountTest {
    @Test
    fun alreadyAnAccountOpensTheSignIn() {
        val activity = launchApp()
        val alreadyAnAccount = activity.getString(R.string.buttonAlreadyAnAccount)
        // Taps count once the introduction's animations let the user act.
        runUntil { alreadyAnAccount in activity.shownTexts() && Display.instance!!.userInputAllowed }
        activity.click(alreadyAnAccount)
        val signInHeader = activity.getString(R.string.authSignInHeader)
        runUntil { signInHeader in activity.shownTexts() }
    }
}
