/*
 * Asks Google Play for an in-app review by fetching review info, then launching the review flow
 * with it.
 */
package fr.evralix.applib.android.natives

import android.app.Activity
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.android.play.core.review.testing.FakeReviewManager
import fr.evralix.applib.android.await

class AndroidInAppReview(private val activity: Activity, isDebug: Boolean) {

    /**
     * Debug builds get FakeReviewManager, which shows no real Play review.
     */
    val manager: ReviewManager = if (isDebug) FakeReviewManager(activity) else ReviewManagerFactory.create(activity.baseContext)

    /**
     * Suspends until both Play tasks finish, in order.
     */
    suspend fun requestReview() {
        manager.requestReviewFlow().await().let { reviewInfo ->
            manager.launchReviewFlow(activity, reviewInfo)
        }.await()
    }
}
