package fr.evralix.android

import android.graphics.Bitmap
import android.graphics.Canvas
import fr.evralix.app.dashboard.closeTrophyPopUp
import fr.evralix.app.engagement.awaitScreen
import fr.evralix.app.engagement.kClick
import fr.evralix.app.engagement.kTexts
import fr.evralix.app.i18n.header
import fr.evralix.app.ui.screens.MainScreen
import fr.evralix.model.DashboardStatisticType
import fr.evralix.applib.Display
import fr.evralix.applib.android.AndroidKView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * The start for a signed-in user with a quit date: the main screen, its dashboard showing the progress in words, its
 * tab bar's "+" drawn and opening "+".
 */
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

        // The tab bar's "+" (an image, no text) is drawn in its place, and a tap on it opens "+", once the first load's
        // screens are through: the trophies unlocked at launch, then the smoking status since the quit date (not smoking).
        activity.closeTrophyPopUp()
        activity.kClick(activity.getString(R.string.smokingStatusNonSmoker))
        activity.kClick(activity.getString(R.string.buttonContinue))
        activity.kClick(activity.getString(R.string.buttonClose))
        val main = Display.instance!!.navigationManager.navigationItems.first { it.view is MainScreen }.view as MainScreen
        runUntil { main.display.root.content === main && main.display.userInputAllowed }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        val plus = (MainScreen::class.java.getDeclaredField("buttonPlus").apply { isAccessible = true }.get(main) as AndroidKView).nativeView
        assertTrue(plus.isShown)
        val drawn = Bitmap.createBitmap(plus.width, plus.height, Bitmap.Config.ARGB_8888).also { plus.draw(Canvas(it)) }
        assertTrue((0 until drawn.width).any { x -> (0 until drawn.height).any { y -> drawn.getPixel(x, y) ushr 24 != 0 } })
        saveScreen(activity, "main-tab-bar")
        runUntil { Display.instance!!.userInputAllowed }
        val craving = activity.getString(R.string.actionCraving)
        assertFalse(craving in activity.kTexts())
        plus.performClick()
        activity.awaitScreen("the \"+\" screen") { craving in activity.kTexts() }
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS) // its transition run
        saveScreen(activity, "plus")
    }
}
