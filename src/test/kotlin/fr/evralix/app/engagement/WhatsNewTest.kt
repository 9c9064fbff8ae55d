package fr.evralix.app.engagement

import android.net.Uri
import fr.evralix.android.R
import fr.evralix.android.runUntil
import fr.evralix.app.diary.freshSession
import fr.evralix.app.ui.KwitDeepLinkHandler
import fr.evralix.app.ui.screens.MainScreen
import fr.evralix.app.ui.screens.main.plus.WhatsNewScreen
import fr.evralix.applib.Display
import fr.evralix.model.WhatsNewTopic
import fr.evralix.stdlib.extensions.launchMain
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Job 49: for a user back for a second session, the action of a `whatsNew=explore` link, run by the main screen, shows
 * the Explore What's New pages (their texts from the resources); Discover, on the last, records the topic as seen.
 */
@RunWith(RobolectricTestRunner::class)
class WhatsNewTest {
    @Test
    fun aWhatsNewLinkShowsTheTopicsPagesAndRecordsItAsSeen() {
        val activity = launchSignedIn(daysSinceQuit = 1)
        activity.closeTrophiesUnlockedAtLaunch()
        runUntil { Display.instance?.navigationManager?.navigationItems?.any { it.view is MainScreen } == true }
        val session = uiSession()
        val main = Display.instance!!.navigationManager.navigationItems.first { it.view is MainScreen }.view as MainScreen
        // Back on the version of the last session, which is past every topic's version, there is no What's New to show.
        var shown: Boolean? = null
        session.display.launchMain { shown = WhatsNewScreen.showModallyIfNeeded(session, null) }
        runUntil { shown != null }
        assertEquals(false, shown)
        val action = KwitDeepLinkHandler.processDeepLink(Uri.parse("kwit://whatsNew=explore"))
        session.display.launchMain { main.runOutsideAction(action) }

        activity.awaitScreen("What's New") { "Whatsnew explore feature1 header" in activity.kTexts() }
        assertTrue(activity.kTexts().toString(), "Whatsnew explore feature1 content" in activity.kTexts())
        // The last page's Discover closes the pages.
        val pager = activity.shownPager()
        session.display.launchMain { pager.select(pager.size - 1, false) }
        activity.kClick(activity.getString(R.string.buttonDiscover))
        runUntil { session.model.editor.hasSeenWhatsNew != null }
        assertEquals(WhatsNewTopic.explore, session.model.freshSession().editor.hasSeenWhatsNew)
    }
}
