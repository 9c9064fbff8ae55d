/*
 * Writes log entries to logcat under a fixed tag, with FINE mapped to VERBOSE.
 */
package fr.evralix.applib.android

import android.util.Log
import fr.evralix.stdlib.BaseLogger
import fr.evralix.stdlib.LoggingLevel

public class LogcatLogger(private val name: String): BaseLogger() {
	override fun log(level: LoggingLevel, text: String, exn: Throwable?): Unit {
		val priority = when (level) { LoggingLevel.INFO -> Log.INFO; LoggingLevel.DEBUG -> Log.DEBUG; LoggingLevel.FINE -> Log.VERBOSE; LoggingLevel.ERROR -> Log.ERROR }
		(text + (exn?.let { " - ${it.message}" } ?: "")).let {
			// The text is printed in chunks of at most 3900 characters, so 8000 characters print
			// as 3900, 3900 and 200; any stack trace follows as a separate entry.
			for (start in it.indices step 3900) Log.println(priority, name, it.substring(start, minOf(start + 3900, it.length)))
		}
		exn?.also { Log.println(priority, name, it.stackTraceToString()) }
	}
}
