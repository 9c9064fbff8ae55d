package fr.evralix.android

import fr.evralix.app.ui.KwitUiDeps
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.appflow.KwitAppFlow
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 6: a user signed in at an earlier launch logs out (Settings' confirmed logout) and is back at the start introduction. */
@RunWith(RobolectricTestRunner::class)
class LogoutTest {
    @Test
    fun aUserLoggingOutIsBackAtTheStartIntroduction() {
        val activity = launchAppSignedIn()
        val session = signedInSession()
        onMainPastWaits { KwitAppFlow(KwitUiDeps.instance!!).logout(session, null) }
        val congratulations = activity.getString(R.string.commonCongratulations)
        runUntil { congratulations in activity.shownTexts() }
        assertNull(startedApp().firAuth.firProfile)
        assertNull(UiUserSession.current)
    }
}
