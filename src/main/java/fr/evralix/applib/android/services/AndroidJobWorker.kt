/*
 * Runs a CronJob inside a WorkManager worker, rebuilding the job from the work input. The "&CLASS"
 * entry names the job class. A Kotlin object's single instance is used as it is; any other class
 * gets the remaining entries as its primary constructor's map argument.
 */
package fr.evralix.applib.android.services

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import fr.evralix.applib.services.CronJob
import fr.evralix.stdlib.debug
import fr.evralix.stdlib.logger
import kotlin.reflect.full.primaryConstructor

class AndroidJobWorker(appContext: Context, workerParams: WorkerParameters): Worker(appContext, workerParams) {
    override fun doWork(): Result {
        val classAndInput    =     inputData .keyValueMap
        val klass            = Class   .forName(classAndInput["&CLASS"] as String).kotlin
        // Non-string values and the class key are dropped, so {&CLASS=x.Job, k=v, n=5} yields
        // {k=v}.
        val input            = classAndInput.mapNotNull { (k, v) -> if (v is String && k != "&CLASS") k to v else null }.toMap()
        val job: CronJob = (klass.objectInstance ?: klass.primaryConstructor!!.call(input)) as CronJob
        logger.debug("[CRON] Running Cron job $job")
        job.run()
        return Result.success()
    }
}
