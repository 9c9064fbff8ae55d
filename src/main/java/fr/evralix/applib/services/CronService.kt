/*
 * Contract for scheduling, cancelling and listing jobs, where scheduleAt is built on schedule.
 */
package fr.evralix.applib.services

import fr.evralix.stdlib.Duration
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.ms

interface CronService {
    fun cancel(job: CronJob)
    fun cancelAll()
    suspend fun getEnqueuedJobNames(): List<String>
    fun schedule(delay: Duration, job: CronJob, replaceExisting: Boolean = true)
    fun scheduleAt(time: Instant, job: CronJob, runIfPast: Boolean, replaceExisting: Boolean = true) {
        // A time 5000 ms ahead becomes a 5000 ms delay; a past time runs at zero only when
        // runIfPast is set.
        val delay = time.epochMs - Instant.nowEpoch()
        if (delay >= 0 || runIfPast)
            schedule(Math.max(0, delay).ms, job, replaceExisting)
    }
}
