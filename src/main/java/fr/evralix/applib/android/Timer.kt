/*
 * Runs a callback on the main thread in a coroutine, and Timer wraps its Job so that invalidate
 * can cancel it. With a fire instant, the callback runs once at that instant, then every interval
 * only if repeats is set. Without one, it runs every interval until cancelled.
 */
package fr.evralix.applib.android

import fr.evralix.stdlib.LoggingLevel
import fr.evralix.stdlib.extensions.isJobCancellation
import fr.evralix.stdlib.extensions.mainScope
import fr.evralix.stdlib.logger
import java.time.Duration
import java.time.Instant
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class Timer(val job: Job) {
    fun invalidate() {
        job.cancel()
    }

    companion object {
        operator fun invoke(fire: Instant, interval: Duration, repeat: Boolean, callback: () -> Unit) = scheduledTimer(interval, fire, repeat, callback)

        fun scheduledTimer(timeInterval: Duration, fire: Instant? = null, repeats: Boolean = false, callback: () -> Unit) =
            Timer(mainScope().launch(Dispatchers.Main) {
                try {
                    try {
                        if (fire != null) {
                            // A fire instant already in the past gives a negative delay, which
                            // delay() treats as no wait, so the callback runs at once.
                            val delay = fire.toEpochMilli() - System.currentTimeMillis()
                            delay(delay)
                            callback()
                        }
                        while (repeats || fire == null) {
                            delay(timeInterval.toMillis())
                            callback()
                        }
                    } catch (e: CancellationException) {
                        // a cancelled timer stops silently
                    }
                } catch (e: Exception) {
                    // An exception thrown by the callback ends the timer for good and is logged as
                    // an error. The repeat loop does not resume.
                    if (e.isJobCancellation()) {
                        if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, "Job cancelled", e)
                    } else {
                        if (logger.isErrorEnabled) logger.log(LoggingLevel.ERROR, "launchSafely failed", e)
                    }
                }
            })
    }
}
