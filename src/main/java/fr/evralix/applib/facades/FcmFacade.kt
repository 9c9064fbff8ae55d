/*
 * Fetches the current Firebase Cloud Messaging token when start is called and publishes it through
 * the observable fcmToken, which stays null until the fetch succeeds.
 */
package fr.evralix.applib.facades

import com.google.firebase.messaging.FirebaseMessaging
import fr.evralix.stdlib.LoggingLevel
import fr.evralix.stdlib.logger
import fr.evralix.stdlib.obs.Var

object FcmFacade {

	val fcmToken = Var<String?>(null)

	fun start() {
		FirebaseMessaging.getInstance().token.addOnSuccessListener {
			if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, "[#FCM] Initial token: $it", null)
			fcmToken.remAssign(it)
		}
	}
}
