/*
 * Sends an incoming Intent to one of two subclass callbacks. A URL extra or the intent data whose
 * scheme matches the configured protocol goes to the deep-link callback. Otherwise, a type extra
 * that names a known Type goes to the notification callback. A callback error is logged, rethrown,
 * and logged again by the outer catch, so it never leaves onIntentReceived.
 */
package fr.evralix.applib.android

import android.content.Intent
import android.net.Uri
import fr.evralix.stdlib.LoggingLevel
import fr.evralix.stdlib.internalLogMessage
import fr.evralix.stdlib.logger

public abstract class IntentHandler(private val deepLinkProtocol: String) {
	public fun onIntentReceived(intent: Intent?, alreadyRunning: Boolean): Unit {
		if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, "[#INTENT] onIntentReceived ${intent?.type} data=${intent?.dataString}")
		intent ?: return
		try {
			(intent.getStringExtra(Type.INTENT_URL) ?: intent.data)?.toString()?.let { Uri.parse(it) }?.takeIf { it.scheme == deepLinkProtocol }?.let {
				try {
					if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, "[#DEEPLINK] Deeplink received at $it")
					onDeeplinkClicked(it, alreadyRunning)
				}
				catch (t: Throwable) { if (logger.isErrorEnabled) logger.log(LoggingLevel.ERROR, "Error", t); throw t }
			} ?:
				Type.values().find { it.name == intent.getStringExtra(Type.TYPE_MARKER) }?.also {
					if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, internalLogMessage("[#NOTIFS #INTENT] Received Intent of type", it))
					when (it) {
						Type.notifClicked -> {
							// Each extra is read as a non-null string, so any other extra makes
							// this throw; the type marker is removed from the map.
							val param: Map<String, String> = intent.extras!!.keySet().associateWith { intent.getStringExtra(it)!! } - Type.TYPE_MARKER
							try {
								if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, internalLogMessage("[#NOTIFS #INTENT] Intent parameters", param))
								onNotificationClicked(param, alreadyRunning)
							}
							catch (t: Throwable) { if (logger.isErrorEnabled) logger.log(LoggingLevel.ERROR, "Error", t); throw t }
						}
					}
				}
		}
		catch (t: Throwable) { if (logger.isErrorEnabled) logger.log(LoggingLevel.ERROR, "[#INTENT] Error while handling intent $intent", t) }
	}
	// Intent extras
	public enum class Type {
		notifClicked;
		public companion object {
			public const val INTENT_URL: String = "__intentUrl"
			public const val TYPE_MARKER: String = "__type"
		}
	}
	// Callbacks
	protected abstract fun onDeeplinkClicked(uri: Uri, alreadyRunning: Boolean): Unit
	protected abstract fun onNotificationClicked(data: Map<String, String>, alreadyRunning: Boolean): Unit
}
