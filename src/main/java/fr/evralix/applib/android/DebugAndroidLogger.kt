/*
 * Sends each log call to Android's Log under the given tag, with the text built by the inherited
 * logString. FINE maps to the verbose level, and log hands every level to the inherited
 * dispatchOnLevel.
 */
package fr.evralix.applib.android

import android.util.Log

import fr.evralix.stdlib.BaseLogger
import fr.evralix.stdlib.LoggingLevel

class DebugAndroidLogger(private val name: String): BaseLogger() {
	override fun log(level: LoggingLevel, text: String, exn: Throwable?) = dispatchOnLevel(level, text, exn)
	override fun info(text: String, exn: Throwable?) {Log.i(name, logString(text, exn, LoggingLevel.INFO), exn)}
	override fun fine(text: String, exn: Throwable?) {Log.v(name, logString(text, exn, LoggingLevel.FINE), exn)}
	override fun debug(text: String, exn: Throwable?) {Log.d(name, logString(text, exn, LoggingLevel.DEBUG), exn)}
	override fun error(text: String, exn: Throwable?) {Log.e(name, logString(text, exn, LoggingLevel.ERROR), exn)}
}
