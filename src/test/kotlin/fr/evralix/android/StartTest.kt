package fr.evralix.android

import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The start: from the manifest's application to the first screen, which a new user finds to be the start introduction. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartTest {
    @Test
    fun aNewUserIsShownTheStartIntroduction() {
        val activity = launchApp()
        val congratulations = activity.getString(R.string.commonCongratulations)
        runUntil { congratulations in activity.shownTexts() }
        assertTrue(activity.getString(R.string.startMotivation) in activity.shownTexts())
        // The README's start command: the first screen, once its animations have run, saved as a PNG.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        saveScreen(activity, "start")
    }
}
