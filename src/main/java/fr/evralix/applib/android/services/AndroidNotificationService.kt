/*
 * Posts and cancels local notifications and routes their taps back to the app. The enabled flag
 * mirrors the system notification setting and is re-read on every tick of the clock's second
 * ticker. Each notification carries its onClick map as intent extras for activityClass. When that
 * activity receives the intent, onIntentReceived turns the string extras back into a map for
 * onClickHandler.
 */
package fr.evralix.applib.android.services

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.annotation.DrawableRes
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import fr.evralix.applib.services.NotificationService
import fr.evralix.stdlib.EpochClock
import fr.evralix.stdlib.constant1
import fr.evralix.stdlib.datatypes.Color
import fr.evralix.stdlib.debug
import fr.evralix.stdlib.error
import fr.evralix.stdlib.logger
import fr.evralix.stdlib.obs.Callbacks
import fr.evralix.stdlib.obs.Var
import fr.evralix.stdlib.obs.onChange

class AndroidNotificationService(
        private val context: Context,
        private val activityClass: Class<*>,
        private @DrawableRes val icon: Int,
        clock: EpochClock,
        callbacks: Callbacks
): NotificationService {
    /**
     * Until the app assigns a handler, the extras are ignored.
     */
    override var onClickHandler: (Map<String, String>) -> Unit = constant1(Unit)
    override var enabled: Boolean by Var(getNotificationManager()?.areNotificationsEnabled() == true)
    init {
        // Refresh the enabled state every second
        clock
                .secondTicker
                .onChange(callbacks) {
                    enabled = getNotificationManager()?.areNotificationsEnabled() == true
                }
    }

    override fun publishNotificationNow(
            channel:    String,
            id:         Int,
            title:      String,
            text:       String,
            color:      Color,
            onClick:    Map<String, String>
    ) {
        // Without a notification manager, this logs an error and posts nothing.
        val nm = getNotificationManager() ?: return logger.error("Notification manager not found")

        // When clicking the notification, should the application be brought to the front or not?
        val onClickIntent = onClick?.let {
            // CLEAR_TOP combined with SINGLE_TOP lets an already running instance of the activity
            // receive the intent instead of a new one being stacked on top.
            Intent(context, activityClass)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    .apply { onClick.forEach { (k, v) -> putExtra(k, v) } }
                    .let { PendingIntent.getActivity(context, id, it, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE) }
        }

        // Create the notification
        val notification = NotificationCompat.Builder(context, channel)
                .setWhen(System.currentTimeMillis())
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(onClickIntent)
                .setColor(color.argb)
                .setSmallIcon(icon)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setAutoCancel(true)
                .build()

        // Channel IDs are used on API 26+ devices (android O and above)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel is created before notify on every publish. Re-creating an existing
            // channel id does not duplicate it, and on API 26+ a notification sent to a missing
            // channel is not shown.
            nm.createNotificationChannel(NotificationChannel(channel, "KWIT - Notification channel $channel", NotificationManager.IMPORTANCE_DEFAULT))
        }
        // Publishing again with the same id replaces the earlier notification.
        nm.notify(id, notification)
    }

    override fun cancel(id: Int) {
        logger.debug("Cancelling notification $id")
        getNotificationManager()?.cancel(id)
    }

    /**
     * Called when this service' activity receives an intent (which we assume to be received because the user clicked a
     * notification created by this service).
     */
    fun onIntentReceived(intent: Intent) {
        // Only String extras are kept. A missing extras bundle gives an empty map.
        val extras = intent.extras?.keySet()?.mapNotNull { key -> (intent.extras?.get(key) as? String)?.let { key to it } }?.toMap() ?: mapOf()
        try {
            logger.debug("Received intent $intent with extras $extras")
            // Failures in the handler are logged rather than thrown to the activity.
            onClickHandler.invoke(extras)
        } catch (e: Throwable) {
            logger.error("Error while handling intent $intent", e)
        }
    }


    // Helpers

    private fun getNotificationManager() = NotificationManagerCompat.from(context)

}
