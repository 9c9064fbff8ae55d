/*
 * Broadcast receiver that builds a PendingIntentStore from the received context, logs its enqueued
 * jobs, then asks it to reschedule all of them.
 */
package fr.evralix.applib.android

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import fr.evralix.stdlib.debug
import fr.evralix.stdlib.info
import fr.evralix.stdlib.logger

class ResetAlarmsOnRestart : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        logger.info { "[#RESET] Resetting alarms on phone restart" }
        with(PendingIntentStore(context)) {
            logger.debug { "[#RESET] Rescheduling the following alarms: ${enqueuedJobs()}" }
            rescheduleAll()
        }
    }
}
