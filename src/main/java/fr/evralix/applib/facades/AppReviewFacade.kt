/*
 * Offers two ways to ask for an app rating: an in-app review sheet through the Play review API, or
 * the app's Play Store page. The in-app path runs in a main-thread coroutine, awaiting
 * requestReviewFlow and then launchReviewFlow, and uses FakeReviewManager when isTest is set. Both
 * paths log progress at debug level and catch their failures, logging cancellations at debug and
 * other errors at error level, so neither throws to the caller.
 */
package fr.evralix.applib.facades

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.android.play.core.review.testing.FakeReviewManager
import fr.evralix.stdlib.LoggingLevel
import fr.evralix.stdlib.extensions.isJobCancellation
import fr.evralix.stdlib.extensions.mainScope
import fr.evralix.stdlib.logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import java.util.concurrent.CancellationException

class AppReviewFacade(
    internal val activity: Activity,
    internal val isTest: Boolean,
) {
    /**
     * Attempts to show an in-app review prompt.
     */
    fun maybeShowInAppReview() {
        val ACTIVITY = "[#REVIEW] Asking the OS to show the in-app review"
        if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, ACTIVITY, null)
        mainScope().launch(Dispatchers.Main) {
            try {
                // Built inside the outer try, so a failure while creating the manager is logged
                // there instead of escaping the coroutine.
                val reviewManager: ReviewManager = if (isTest) FakeReviewManager(activity) else ReviewManagerFactory.create(activity.baseContext)
                if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, "$ACTIVITY: Starting", null)
                try {
                    // launchReviewFlow needs the ReviewInfo returned by requestReviewFlow, so the
                    // two awaits must stay in this order.
                    val reviewInfo: ReviewInfo = reviewManager.requestReviewFlow().await()
                    reviewManager.launchReviewFlow(activity, reviewInfo).await()
                    if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, "$ACTIVITY: Finished", null)
                } catch (e: Throwable) {
                    // Throwable is caught here, so cancellation of this coroutine also lands here
                    // and is logged at debug level, not as an error.
                    if (e is CancellationException) {
                        if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, "Cancelled: $ACTIVITY: FAILURE", null)
                    } else if (logger.isErrorEnabled) {
                        logger.log(LoggingLevel.ERROR, "Error: $ACTIVITY: FAILURE", e)
                    }
                }
            } catch (e: Exception) {
                // Reached only for failures outside the inner try, such as creating the review
                // manager.
                if (e.isJobCancellation()) {
                    if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, "Job cancelled", e)
                } else {
                    if (logger.isErrorEnabled) logger.log(LoggingLevel.ERROR, "launchSafely failed", e)
                }
            }
        }
    }

    /**
     * Explicitly start flow to rate the app in the store.
     */
    fun goAndRateAppInStore() {
        val ACTIVITY = "[#REVIEW] Go to the app store"
        if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, "$ACTIVITY: Starting", null)
        try {
            val intent = Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse("https://play.google.com/store/apps/details?id=" + activity.packageName)
                `package` = "com.android.vending" // Restrict to the Play Store app
            }
            // startActivity throws if no installed Play Store app handles the intent; the catch
            // below logs that error.
            activity.startActivity(intent)
            if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, "$ACTIVITY: Finished", null)
        } catch (e: Throwable) {
            if (e is CancellationException) {
                if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, "Cancelled: $ACTIVITY: FAILURE", null)
            } else if (logger.isErrorEnabled) {
                logger.log(LoggingLevel.ERROR, "Error: $ACTIVITY: FAILURE", e)
            }
        }
    }
}
