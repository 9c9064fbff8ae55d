/*
 * A base BroadcastReceiver that turns the received intent into notifications through
 * LocalNotificationFacade. Each notification is published through the facade the subclass picks
 * from the "__receiver" extra, and then passed to the logNotification hook. A failure while
 * publishing is logged with the intent and rethrown. A failure in the hook is contained to that
 * notification.
 */
package fr.evralix.applib.android

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import fr.evralix.applib.facades.LocalNotificationFacade
import fr.evralix.applib.facades.Notification
import fr.evralix.stdlib.LoggingLevel.DEBUG
import fr.evralix.stdlib.LoggingLevel.ERROR
import fr.evralix.stdlib.logger
import java.util.concurrent.CancellationException

abstract class PublishNotificationReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        try {
            val notifs = with(LocalNotificationFacade) { intent.toNotification() }
            if (logger.isDebugEnabled) logger.log(DEBUG, "[#NOTIFS #RECEIVER] received ${notifs.size} notifs: $notifs intent: $intent)")
            val receiverFqn = intent.extras?.getString("__receiver")
            notifs.forEach {
                // A throw here ends the loop, so the remaining notifications are not published.
                getLocalNotificationNative(receiverFqn).publishNow(it)
                // Logging failures must not stop the remaining notifications
                try {
                    logNotification(it)
                } catch (thr: Throwable) {
                    // A cancellation is logged only at debug level, not as an error.
                    if (thr is CancellationException) {
                        if (logger.isDebugEnabled) logger.log(DEBUG, "Cancelled: ")
                    } else if (logger.isErrorEnabled) {
                        logger.log(ERROR, "Error: ", thr)
                    }
                }
            }
        } catch (thr: Throwable) {
            if (logger.isErrorEnabled) {
                // Guarded so that a failing toString cannot hide the original error.
                val intentString = runCatching { intent.toString() }.getOrNull()
                logger.log(ERROR, "[#NOTIFS #RECEIVER] Error handling notification for intent " + intentString, thr)
            }
            throw thr
        }
    }

    /**
     * Does nothing by default; subclasses can override it to record each published notification.
     */
    protected open fun logNotification(notification: Notification) = Unit

    /**
     * receiverFqn is null when the intent has no "__receiver" extra.
     */
    protected abstract fun getLocalNotificationNative(receiverFqn: String?): LocalNotificationFacade
}
