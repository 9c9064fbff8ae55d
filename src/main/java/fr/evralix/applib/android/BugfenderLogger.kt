/*
 * Sends log records to Bugfender under a fixed tag, splitting long text into pieces and sending
 * the exception's stack trace as a separate record.
 */
package fr.evralix.applib.android

import com.bugfender.sdk.Bugfender
import fr.evralix.stdlib.BaseLogger
import fr.evralix.stdlib.LoggingLevel
import kotlin.math.min

class BugfenderLogger(private val name: String) : BaseLogger() {
    override fun log(level: LoggingLevel, text: String, exn: Throwable?) {
        // The text is sent in chunks of at most `limit` characters
        val t1 = if (exn != null) "$text - ${exn.message}" else text
        val limit = 3_900
        var i0 = 0
        while (i0 < t1.length) {
            // A 9,000-character text goes out as 0–3,900, 3,900–7,800 and 7,800–9,000; an empty
            // text sends no piece.
            val i = i0 + limit
            val t = t1.substring(i0, min(i, t1.length))
            log(level, t)
            i0 = i
        }
        if (exn != null) {
            log(level, exn.stackTraceToString())
        }
    }

    /**
     * The when has no else branch, so every logging level needs a case here.
     */
    private fun log(level: LoggingLevel, msg: String): Unit = when (level) {
        LoggingLevel.INFO -> Bugfender.i(name, msg)
        LoggingLevel.DEBUG -> Bugfender.d(name, msg)
        LoggingLevel.FINE -> Bugfender.f(name, msg)
        LoggingLevel.ERROR -> Bugfender.e(name, msg)
    }
}
