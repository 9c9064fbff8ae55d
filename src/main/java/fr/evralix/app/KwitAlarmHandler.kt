/*
 * Handles an alarm by waiting for model setup, logging an assertion, then checking achievement
 * notifications.
 */
package fr.evralix.app

import fr.evralix.app.ui.app
import fr.evralix.stdlib.logger

object KwitAlarmHandler {

    suspend fun alarmReceived() {
        // Suspends until initModelDbJob finishes, so the check below never runs before it.
        app.initModelDbJob.join()
        logger.assertionFailed("[KN] received broadcast notif, check notifications. This should not be called anymore")
        app.achievementNotifications.checkNotifications()

    }

}
