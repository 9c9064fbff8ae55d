/*
 * Receives the broadcast sent once a share chooser target is picked and passes the chosen app's
 * package name to a one-shot callback held in the companion object. The work runs in a coroutine
 * on the main dispatcher, so reading and clearing the callback happen on the main thread.
 * Exceptions thrown inside are logged rather than propagated.
 */
package fr.evralix.android

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import androidx.core.content.IntentCompat
import fr.evralix.stdlib.LoggingLevel
import fr.evralix.stdlib.extensions.isJobCancellation
import fr.evralix.stdlib.extensions.mainScope
import fr.evralix.stdlib.internalLogMessage
import fr.evralix.stdlib.logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class KwitSharingReceiver : BroadcastReceiver() {
    override fun onReceive(
        context: Context,
        intent: Intent,
    ) {
        if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, "[#KwitSharingReceiver] Received intent $intent", null)
        mainScope().launch(Dispatchers.Main) {
            try {
                // The callback is consumed by the first share result
                val confirmation = callback
                // The callback is cleared before the extra is read, so it is dropped even when
                // this intent carries no chosen component, and a later broadcast finds null.
                Companion.callback = null
                val chosen = IntentCompat.getParcelableExtra(
                    intent,
                    "android.intent.extra.CHOSEN_COMPONENT",
                    ComponentName::class.java,
                )?.packageName
                if (logger.isDebugEnabled) {
                    logger.log(LoggingLevel.DEBUG, internalLogMessage("[#KwitSharingReceiver] Share app", chosen), null)
                }
                // If either the package name or the callback is missing, nothing is invoked.
                if (chosen != null && confirmation != null) {
                    confirmation(chosen)
                }
            } catch (e: Exception) {
                // Cancellation is logged only at debug level, while any other failure is logged as
                // an error.
                if (e.isJobCancellation()) {
                    if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, "Job cancelled", e)
                } else {
                    if (logger.isErrorEnabled) logger.log(LoggingLevel.ERROR, "launchSafely failed", e)
                }
            }
        }
    }

    companion object {
        /**
         * Must be assigned before the chooser broadcast arrives; onReceive takes it and resets it
         * to null.
         */
        var callback: ((String) -> Unit)? = null
    }
}
