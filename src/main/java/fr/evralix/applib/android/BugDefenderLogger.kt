/*
 * Sends each message to both Android logcat and Bugfender, mapping levels to Android log
 * priorities, while Bugfender receives every one as a debug entry.
 */
package fr.evralix.applib.android

import android.util.Log

import com.bugfender.sdk.Bugfender

import fr.evralix.stdlib.BaseLogger
import fr.evralix.stdlib.LoggingLevel

import kotlin.math.min

class BugDefenderLogger(private val name: String): BaseLogger() {
    override fun log(level: LoggingLevel, text: String, exn: Throwable?) {
        val priority = when (level) {
            LoggingLevel.INFO -> 4
            LoggingLevel.DEBUG -> 3
            LoggingLevel.FINE /* verbose */ -> 2
            LoggingLevel.ERROR -> 6/*ERROR*/
        }
        val extra = if (exn == null) "" else " - ${exn.message}"
        val actualText = text + extra
        // Long messages are split into chunks of 3900 characters
        var i = 0
        // Chunks keep entries under logcat's per-entry size limit; 8000 characters go out as 3900,
        // 3900 and 200, and an empty message logs nothing.
        while (i < actualText.length) {
            val substring = actualText.substring(i, min(i + 3900, actualText.length))
            Log.println(priority, name, substring)
            Bugfender.d(name, substring)
            i += 3900
        }
        if (exn != null) {
            Log.println(priority, name, exn.stackTraceToString())
            Bugfender.d(name, exn.stackTraceToString())
        }
    }
}
