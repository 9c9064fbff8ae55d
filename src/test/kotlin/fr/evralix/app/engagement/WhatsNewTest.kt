package fr.evralix.app.engagement

import android.content.Intent
import android.net.Uri
import fr.evralix.android.KwitDeepLinkRedirectActivity
import fr.evralix.android.launchWith
import fr.evralix.android.runUntil
import fr.evralix.app.diary.freshSession
import fr.evralix.app.ui.screens.MainScreen
import fr.evralix.applib.Display
import fr.evralix.model.WhatsNewTopic
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Job 49: for a user back for a second session, a `whatsNew=explore` link opens the app on the Explore What's New
 * pages (their texts from the resources); closing them records the topic as seen.
 */
@RunWith(RobolectricTestRunner::class)
class WhatsNewTest {
    @Test
    fun aWhatsNewLinkShowsTheTopicsPagesAndRecordsItAsSeen() {
        val first = launchSignedIn(daysSinceQuit = 1)
        first.closeTrophiesUnlockedAtLaunch()
        runUntil { Display.instance?.navigationManager?.navigationItems?.any { it.view is MainScreen } == true }
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("kwit://whatsNew=explore")).addCategory(Intent.CATEGORY_BROWSABLE)
        val redirect = Robolectric.buildActivity(KwitDeepLinkRedirectActivity::class.java, link).setup().get()
        first.finish()
        val activity = launchWith(shadowOf(redirect).nextStartedActivity)

        activity.awaitScreen("What's New") { "Whatsnew explore feature1 header" in activity.kTexts() }
        assertTrue(activity.kTexts().toString(), "Whatsnew explore feature1 content" in activity.kTexts())
        activity.onBackPressed()
        val session = uiSession()
        runUntil { session.display.root.content is MainScreen }
        assertEquals(WhatsNewTopic.explore, session.model.freshSession().editor.hasSeenWhatsNew)
    }
}
