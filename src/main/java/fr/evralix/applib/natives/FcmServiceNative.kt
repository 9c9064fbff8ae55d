/*
 * Holds the observable push token; the companion keeps one shared instance, initially null.
 */
package fr.evralix.applib.natives

import fr.evralix.stdlib.obs.Var

interface FcmServiceNative {

	val fcmToken: Var<String?>

	companion object {
		var instance: FcmServiceNative? = null
	}

}
