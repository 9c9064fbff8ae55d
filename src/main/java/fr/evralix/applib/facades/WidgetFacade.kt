package fr.evralix.applib.facades

import android.content.Context
import android.content.Intent
import fr.evralix.stdlib.LoggingLevel
import fr.evralix.stdlib.logger

/**
 * Requests refreshes of a widget by sending a broadcast to the given widget class.
 */
class WidgetFacade(private val appContext:Context, private val clazz: Class<*>) {
    @JvmField var alreadyUpdated = false

    init {
        // The isDebugEnabled check skips building the message when debug logging is off.
        if(logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, "[#WIDGET #APP #${clazz.simpleName}] Creating new instance of Widget class", null)
    }
    fun requestRefresh() {
        if(logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, "[#WIDGET #APP #${clazz.simpleName}] Requesting refresh", null)
        // The explicit intent is delivered only to clazz.
        appContext.sendBroadcast(Intent(appContext, clazz))
    }
}
