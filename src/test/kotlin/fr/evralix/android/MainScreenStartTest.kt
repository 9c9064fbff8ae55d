package fr.evralix.android

import fr.evralix.app.i18n.header
import fr.evralix.app.ui.screens.MainScreen
import fr.evralix.model.DashboardStatisticType
import fr.evralix.applib.Display
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** The start for a signed-in user with a quit date: the main screen, its dashboard showing the progress in words. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MainScreenStartTest {
    @Test
    fun aSignedInUserWithAQuitDateIsShownTheirProgressOnTheMainScreen() {
        val activity = launchAppSignedIn(daysSinceQuit = 10)
        runUntil { Display.instance?.navigationManager?.navigationItems?.any { it.view is MainScreen } == true }
        // 10 days at 20 cigarettes a day, 10 € a pack of 20: 100 € saved, 200 cigarettes not smoked.
        runUntil { activity.drawnTexts().containsAll(listOf("100", "200")) }
        // The time since quitting: 10 days.
        assertTrue(activity.shownTexts().toString(), "10" in activity.shownTexts())
        // The time card: its header and its units in words; no resource name shown in place of its text.
        val texts = activity.shownTexts() + activity.drawnTexts()
        assertTrue(texts.toString(), texts.containsAll(listOf(DashboardStatisticType.time.header, "days")))
        assertEquals(listOf<String>(), texts.filter { Regex("\\b[a-z]+[A-Z]\\w*").containsMatchIn(it) })
        // The README's start command: the main screen, once the transition to it has run, saved as a PNG
        // (with the trophy unlocked at launch over it; the first load's checks wait for it to be closed).
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
        saveScreen(activity, "main")
    }
}
