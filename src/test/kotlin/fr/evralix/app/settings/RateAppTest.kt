package fr.evralix.app.settings

import android.content.Intent
import fr.evralix.android.R
import fr.evralix.android.runUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Job 39: Settings → Leave review opens the app's page in the Play Store; the in-app review is asked for once the user
 * has drawn two motivation cards (the fake review manager of test builds answering), and not again within the month.
 */
@RunWith(RobolectricTestRunner::class)
class RateAppTest {
    @Test
    fun leaveReviewOpensThePlayStoreAndTheInAppReviewComesAfterTwoCards() {
        val (activity, session) = openSettings()
        activity.tap(activity.getString(R.string.settingsLeaveReview))
        runUntil { shadowOf(activity).peekNextStartedActivity() != null }
        val store = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("https://play.google.com/store/apps/details?id=${activity.packageName}", store.dataString)
        assertEquals("com.android.vending", store.`package`)

        val localState = session.app.localState
        session.deps.review.motivationCardShown()
        assertNull(localState.appReviewPopupLastShown)
        session.deps.review.motivationCardShown()
        val shown = localState.appReviewPopupLastShown!!
        session.deps.review.motivationCardShown()
        assertEquals(shown, localState.appReviewPopupLastShown)
        assertEquals(3, localState.appReviewMotivationCount)
    }
}
