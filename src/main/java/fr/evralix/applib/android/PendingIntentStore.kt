/*
 * Keeps PendingIntentSpecs as JSON in a private SharedPreferences file, keyed by request code, and
 * arms them with AlarmManager. schedule stores the specs first and then sets their alarms. cancel
 * rebuilds a stored spec's PendingIntent to cancel its alarm and then removes the entry.
 * rescheduleAll arms every stored spec again. Specs whose time has passed stay stored but get no
 * alarm.
 */
package fr.evralix.applib.android

import android.app.AlarmManager
import android.content.Context
import android.os.Build
import androidx.core.app.AlarmManagerCompat
import androidx.core.content.edit
import com.google.gson.Gson
import fr.evralix.stdlib.Dated
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.LoggingLevel.DEBUG
import fr.evralix.stdlib.LoggingLevel.ERROR
import fr.evralix.stdlib.logger
import fr.evralix.stdlib.platform

class PendingIntentStore(private val context: Context) {
    private val prefs = context.getSharedPreferences("notifs.prefs", Context.MODE_PRIVATE)
    private val am: AlarmManager? = context.getSystemService(AlarmManager::class.java)
    private val gson = Gson()

    fun schedule(specs: Collection<PendingIntentSpec>) {
        if (specs.isEmpty()) return
        prefs.edit {
            // A spec with a request code that is already stored overwrites the earlier entry.
            specs.forEach { putString(it.requestCode.toString(), gson.toJson(it)) }
        }
        // If setAlarm throws, the later specs get no alarm but remain stored.
        specs.forEach { setAlarm(it) }
    }

    fun cancel(codes: Set<Int>) {
        if (codes.isEmpty()) return
        prefs.edit {
            codes.forEach {
                // A code with no stored or parseable spec is skipped, so nothing is cancelled for
                // it.
                val itKey = it.toString()
                get(itKey)?.let { spec ->
                    am?.cancel(spec.toPendingIntent(context))
                    remove(itKey)
                }
            }
        }
    }

    fun rescheduleAll() {
        prefs.all.keys.forEach { get(it)?.let(::setAlarm) }
    }

    /**
     * Example: key 7 with extras {a=b} gives {a=b, code=7}, dated at its time; the entries are
     * sorted earliest first.
     */
    fun enqueuedJobs() = getAll().map { (key, value) -> Dated(Instant(value.time), value.intentExtras + ("code" to "$key")) }.sortedBy { it.date }

    private fun get(id: String): PendingIntentSpec? = prefs.getString(id, null).parseSpec()

    /**
     * A null string or invalid JSON yields null instead of throwing.
     */
    private fun String?.parseSpec() = runCatching { gson.fromJson(this, PendingIntentSpec::class.java) }.getOrNull()

    fun getAll(): Map<Int, PendingIntentSpec> {
        logger.log(DEBUG, "Starting [#ALARM] Loading all specs")
        val start = platform.now()
        try {
            return prefs.all.mapNotNull {
                // Entries with non-integer keys, non-string values or unparseable JSON are
                // dropped.
                runCatching { it.key.toInt() to (it.value as String).parseSpec()!! }.getOrNull()
            }.toMap()
        } finally {
            val end = platform.now()
            logger.log(DEBUG, "Finished [#ALARM] Loading all specs. Took ${end - start}ms")
        }
    }

    private fun setAlarm(spec: PendingIntentSpec) {
        try {
            if (spec.time < Instant.nowEpoch()) {
                if (logger.isDebugEnabled) logger.log(DEBUG, "[#ALARM] AlarmManager ignores past spec $spec")
                return
            }
            val am = this.am ?: return
            if (logger.isDebugEnabled) logger.log(DEBUG, "[#ALARM] AlarmManager set at ${Instant(spec.time).debugStringMillis} intent $spec")
            // On Android 12 and later, without exact-alarm permission, an inexact alarm is used
            // instead of an exact one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !am.canScheduleExactAlarms()) AlarmManagerCompat.setAndAllowWhileIdle(am, AlarmManager.RTC_WAKEUP, spec.time, spec.toPendingIntent(context))
            else AlarmManagerCompat.setExactAndAllowWhileIdle(am, AlarmManager.RTC_WAKEUP, spec.time, spec.toPendingIntent(context))
        } catch (thr: Throwable) {
            if (logger.isErrorEnabled) logger.log(ERROR, "[#ALARM] Error setting alarm $spec", thr)
            // Rethrown after logging so the caller sees the failure.
            throw thr
        }
    }
}
