/*
 * Turns each CronJob into a one-time WorkManager request run by AndroidJobWorker. The input data
 * carries the job's class name plus its params. The unique work name is job.toString(), so
 * schedule, cancel and replacement all act on the same entry for equal strings.
 */
package fr.evralix.applib.android.services

import android.content.Context
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkQuery
import androidx.work.await
import fr.evralix.applib.services.CronJob
import fr.evralix.applib.services.CronService
import fr.evralix.stdlib.Duration
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.debug
import fr.evralix.stdlib.logger
import java.util.concurrent.TimeUnit




/**
 * Params are put after this key, so a param with the same key overwrites the class name.
 */
private const val CLASS_FIELD = "&CLASS"

class AndroidCronService(appContext: Context): CronService {
	private val wm = WorkManager.getInstance(appContext)
	
	override fun schedule(delay: Duration, job: CronJob, replaceExisting: Boolean) {
		// A negative delay becomes zero, so the job is due immediately. For example, minus five
		// seconds gives an initial delay of 0 ms.
		val delay = delay.coerceAtLeast(Duration.ZERO)
		val scheduledAt = Instant.now() + delay
		val scheduledAtStr = scheduledAt.toZonedDateTime().toString()
		logger.debug("[CRON] Enqueueing job $job in ${delay.asMillis}ms ($scheduledAtStr) replace=$replaceExisting")
		val data = Data.Builder().apply {
			val cls = job::class.java.name
			putString(CLASS_FIELD, cls)
			job.params.entries.forEach {putString(it.key, it.value)}
		}
		// REPLACE cancels pending work with this name and enqueues the new request. KEEP leaves
		// any existing pending or running work and drops the new one.
		wm.enqueueUniqueWork(
			job.toString(),
			if (replaceExisting) ExistingWorkPolicy.REPLACE else ExistingWorkPolicy.KEEP,
			OneTimeWorkRequest.Builder(AndroidJobWorker::class.java)
				.setInputData(data.build())
				.setInitialDelay(delay.asMillis, TimeUnit.MILLISECONDS)
				.addTag("${job::class.java.name}${job.params}")
				.addTag("Scheduled at $scheduledAtStr")
				.build()
		)
	}
	
	override fun cancel(job: CronJob) {
		logger.debug("[CRON] Cancelling job $job")
		wm.cancelUniqueWork(job.toString())
	}
	
	override fun cancelAll() {
		logger.debug("[CRON] Cancelling all work")
		wm.cancelAllWork()
	}
	
	/**
	 * Each entry is the string form of one enqueued request's whole tag set, such as the
	 * class-and-params tag and the "Scheduled at" tag, not a bare name.
	 */
	override suspend fun getEnqueuedJobNames(): List<String> {
		val iDs = wm.getWorkInfos(
			WorkQuery.Builder.fromStates(listOf(WorkInfo.State.ENQUEUED)).build()
		).await().map {it.tags.toString()}
		return iDs
	}
}
