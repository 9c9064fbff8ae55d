/*
 * Shows the Google Play in-app review, or opens the app's Play Store page, logging the start,
 * finish and failure of each. The review runs in a coroutine started by launchMain. Errors are
 * logged instead of being thrown to the caller.
 */
package fr.evralix.applib.android.natives

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.android.play.core.review.testing.FakeReviewManager
import fr.evralix.applib.android.await
import fr.evralix.applib.natives.AppReviewNative
import fr.evralix.stdlib.LoggingLevel
import fr.evralix.stdlib.logger
import fr.evralix.stdlib.extensions.launchMain
import java.util.concurrent.CancellationException

class AndroidAppReview(private val activity: Activity, private val isDebug: Boolean): AppReviewNative {
    override fun maybeShowInAppReview() {
        val operation = "[#REVIEW] Asking the OS to show the in-app review"
        if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, operation, null)
        launchMain {
            // Debug builds use FakeReviewManager, which runs the flow without a real review
            // dialog.
            val manager: ReviewManager = when {
                isDebug -> FakeReviewManager(activity)
                else -> ReviewManagerFactory.create(activity.baseContext)
            }
            if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, "$operation: Starting", null)
            try {
                // requestReviewFlow must finish first because its ReviewInfo is the argument of
                // launchReviewFlow; awaiting both tasks sends their failures into the catch.
                with(manager) { launchReviewFlow(activity, requestReviewFlow().await()).await() }
                if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, "$operation: Finished", null)
            } catch (e: Throwable) {
                // Cancellation is rethrown so the coroutine can still be cancelled; any other
                // error is only logged.
                if (e is CancellationException) throw e
                if (logger.isErrorEnabled) logger.log(LoggingLevel.ERROR, "Error: $operation: FAILURE", e)
            }
        }
    }

    override fun goAndRateAppInStore() {
        val operation = "[#REVIEW] Go to the app store"
        if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, "$operation: Starting", null)
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            // The store URL is built from the running app's package name; setPackage targets the
            // Play Store app, so if that app is missing, startActivity throws and the catch logs
            // it.
            intent.data = Uri.parse("https://play.google.com/store/apps/details?id=${activity.packageName}")
            intent.setPackage("com.android.vending")
            activity.startActivity(intent)
            if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, "$operation: Finished", null)
        } catch (e: Throwable) {
            if (e is CancellationException) throw e
            if (logger.isErrorEnabled) logger.log(LoggingLevel.ERROR, "Error: $operation: FAILURE", e)
        }
    }
}
