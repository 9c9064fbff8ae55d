/*
 * Checks pending notifications on each cron run, on the main dispatcher, once the model database
 * has finished initializing.
 */
package fr.evralix.app.notifications

import fr.evralix.app.ui.app
import fr.evralix.applib.services.CronJob
import fr.evralix.stdlib.logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Cron job that checks if any pending notification should be triggered.
 */
object KwitCheckNotificationsJob : CronJob {
	override val params: Map<String, String> get() = mapOf()
	override fun run() {
		GlobalScope.launch(Dispatchers.Main) {
			try {
				// Suspends until the initialization job finishes; any exception here or during the
				// check is only logged at debug level.
				app.initModelDbJob.join()
				app.achievementNotifications.checkNotifications()
			} catch (e: Exception) {
				logger.debug("launchUISafely failed", e)
			}
		}
	}
}
