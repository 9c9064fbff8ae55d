/*
 * Exposes the device's FCM registration token as an observable that stays null until start is
 * called and the token fetch succeeds; failures leave it null.
 */
package fr.evralix.applib.android.natives

import com.google.firebase.messaging.FirebaseMessaging
import fr.evralix.applib.natives.FcmServiceNative
import fr.evralix.stdlib.LoggingLevel
import fr.evralix.stdlib.logger
import fr.evralix.stdlib.obs.Var

class AndroidFcm(private val messaging: FirebaseMessaging): FcmServiceNative {
	override val fcmToken = Var<String?>(null)
	fun start(): AndroidFcm {
		messaging.token.addOnSuccessListener {
			if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, "[#FCM] Initial token: $it", null)
			fcmToken.remAssign(it)
		}
		return this
	}
}
