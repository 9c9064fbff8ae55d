/*
 * Wraps an Android context and a receiver class so shared code can ask a widget to redraw: each
 * refresh request sends a broadcast to that class.
 */
package fr.evralix.applib.android.natives

import android.content.Context
import android.content.Intent
import fr.evralix.applib.natives.WidgetNative
import fr.evralix.stdlib.LoggingLevel
import fr.evralix.stdlib.logger

class AndroidWidget(
	private val appContext: Context,
	private val clazz: Class<*>
) : WidgetNative {

	init {
		if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, "[#WIDGET #APP #${clazz.simpleName}] Creating new instance of Widget class")
	}

	var alreadyUpdated = false

	override fun requestRefresh() {
		if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, "[#WIDGET #APP #${clazz.simpleName}] Requesting refresh")
		// The explicit intent reaches only the clazz component.
		appContext.sendBroadcast(Intent(appContext, clazz))

	}

}
