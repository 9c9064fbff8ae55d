/*
 * Runs as a WorkManager job that passes each received alarm to KwitAlarmHandler through launchUI
 * on GlobalScope.
 */
package fr.evralix.android

import android.content.Context
import android.util.Log
import androidx.work.ListenableWorker
import androidx.work.Worker
import androidx.work.WorkerParameters
import fr.evralix.app.KwitAlarmHandler
import fr.evralix.applib.launchUI
import fr.evralix.stdlib.debug
import fr.evralix.stdlib.logger
import kotlinx.coroutines.GlobalScope

class KwitWorker(context :Context, params :WorkerParameters) : Worker(context, params) {
	override fun doWork(): Result {
		Log.i("Kwit", "KwitWorker received an alarm")
		logger.debug { "KwitWorker doWork()" }
		launchUI(GlobalScope) {
			KwitAlarmHandler.alarmReceived()
		}
		// The result is success no matter what the alarm handler does.
		return Result.success()
	}
}
