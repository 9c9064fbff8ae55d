package fr.evralix.app.profile

import fr.evralix.android.runUntil
import fr.evralix.app.OutsideAction
import fr.evralix.app.diary.freshSession
import fr.evralix.app.ui.KwitAppMinimal
import fr.evralix.app.ui.paywall.Paywall
import fr.evralix.app.widgets.DailyAffirmationWidget
import fr.evralix.stdlib.extensions.launchMain
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Job 17: the daily affirmation's link (as its widget and notification send it) brings a user without premium to
 * the paywall, and today's affirmation stays unseen (its dot on); its widget knows the user has no premium.
 */
@RunWith(RobolectricTestRunner::class)
class DailyAffirmationTest {
    @Test
    fun theAffirmationLinkShowsAFreeUserThePaywall() {
        val (_, session) = launchToMainScreen()
        assertTrue(session.model.isDailyAffirmationEnabled)
        session.display.launchMain { session.cachedViews.main!!.runOutsideAction(OutsideAction.ActionShowDailyAffirmation) }

        runUntil { session.display.root.content is Paywall }
        assertFalse(session.model.isPremium)
        assertNull(session.model.freshSession().lastAffirmationDate)
        assertTrue(session.model.isDailyAffirmationDotVisible.get())
        // Its widget is told the user is signed in, without premium.
        assertEquals(DailyAffirmationWidget.Data(null, isAuth = true, isLangHandled = true), KwitAppMinimal.instance.dailyAffirmationWidget.value)
    }
}
