package fr.evralix.android

import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The start for a signed-in user with a quit date: the main screen, its dashboard showing the progress. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MainScreenStartTest {
    @Test
    fun aSignedInUserWithAQuitDateIsShownTheirProgressOnTheMainScreen() {
        val activity = launchAppSignedIn(daysSinceQuit = 10)
        // 10 days at 20 cigarettes a day, 10 € a pack of 20: 100 € saved, 200 cigarettes not smoked.
        runUntil { activity.drawnTexts().containsAll(listOf("100", "200")) }
        // The time since quitting: 10 days.
        assertTrue(activity.shownTexts().toString(), "10" in activity.shownTexts())
        saveScreen(activity, "main")
    }
}
