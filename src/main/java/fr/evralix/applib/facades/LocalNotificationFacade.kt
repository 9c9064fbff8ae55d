/*
 * Schedules local notifications as alarm pending intents grouped into time slices, and can also
 * post one immediately. A cache maps each notification key to its Notification. Setters posted to
 * a background queue update that cache and record which slices changed. commit then rebuilds one
 * pending intent per changed slice, or cancels it when the slice became empty. Each slice owns a
 * request code, restored at construction from intents already stored for this receiver. The
 * companion encodes notifications into intent extras and decodes them back, including from a
 * received Intent.
 */
package fr.evralix.applib.facades

import android.Manifest
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import fr.evralix.applib.android.PendingIntentSpec
import fr.evralix.applib.android.PendingIntentStore
import fr.evralix.applib.android.createOpenActivityPendingIntent
import fr.evralix.applib.android.toMap
import fr.evralix.stdlib.Adapter
import fr.evralix.stdlib.Duration
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.LoggingLevel
import fr.evralix.stdlib.logger
import fr.evralix.stdlib.minutes
import fr.evralix.stdlib.platform
import fr.evralix.stdlib.datatypes.Color
import fr.evralix.stdlib.extensions.TaskQueue
import fr.evralix.stdlib.extensions.ioScope
import fr.evralix.stdlib.obs.Obs
import fr.evralix.stdlib.obs.observe
import fr.evralix.stdlib.structures.filterNonNullValues
import fr.evralix.stdlib.structures.putOrRemove
import kotlin.math.ceil
import kotlin.math.max

// The granularity is the minimal time in ms between two alarms.
// If 2 alarms fall in the same time slice, we'll only reserve 1 handle for them and just start the intent for the latest.
//
// A Notification key allows replacing notifications based on their key, without storing the date (if it moves we just
// replace).
// The granularity allows to reduce the number of notifications to be scheduled on the phone, by merging close
// notifications.
class LocalNotificationFacade(private val context: Context, private val activityClassFqn: String, private val receiverFqn: String, notifGranularity: Duration) {
    /**
     * Slice width in milliseconds, used by Instant.getSlice to round dates up.
     */
    private val granularity = notifGranularity.asMillis
    private val nm = NotificationManagerCompat.from(context)
    private val intentStore = PendingIntentStore(context)
    /**
     * Keyed by notification key. setNotification drops entries dated more than ten minutes in the
     * past, while entries restored in init are taken as stored.
     */
    private val notifCache: MutableMap<String, Notification> = mutableMapOf()
    /**
     * Entries are never removed, so a slice keeps its request code after cancellation and reuses
     * it when scheduled again.
     */
    private val sliceToRequestCode = mutableMapOf<TimeSlice, Int>()
    /**
     * First new slice code is at least 14001 after init; click intents use the separate counter
     * starting at 13000.
     */
    private var nextRequestCode = 14000
    /**
     * Every mutating public call posts its work here instead of touching the cache on the caller's
     * thread.
     */
    private val backgroundJobQueue = TaskQueue(ioScope())
    /**
     * Slices touched since the last commit; commit reads and clears this set.
     */
    private val modifiedSlices = mutableSetOf<TimeSlice>()
    /**
     * Incremented for each published notification with click data, so each content intent gets its
     * own request code.
     */
    private var onClickRequestCode = 13000

    /**
     * Rebuilds state from pending intents persisted by the store. Entries for this receiver whose
     * extras fail to decode, or decode to no notification, are cancelled. The rest refill the
     * cache and map their slice, taken from the first notification, to the stored request code.
     * Example: stored codes 14003 and 14007 leave nextRequestCode at 14008.
     */
    init {
        val oldStyleIntentsToCancel = mutableSetOf<Int>()
        intentStore.getAll().forEach { (rc, pi) ->
            if (pi.receiverClassFqn == receiverFqn) {
                val notifs = try {
                    parseIntentExtras(pi.intentExtras)
                } catch (e: Throwable) {
                    logger.log(LoggingLevel.ERROR, "[#NOTIFS] Failed to parse notif $pi. Cancelling it", e)
                    null
                }
                val notif = notifs?.firstOrNull()

                if (notifs == null || notif == null) {
                    oldStyleIntentsToCancel.add(pi.requestCode)
                } else {
                    notifs.forEach { n ->
                        notifCache[n.key] = n
                    }
                    sliceToRequestCode[notif.getSlice()] = rc
                    nextRequestCode = max(nextRequestCode, rc)
                }
            }
        }
        // Moves past the highest restored code so new slices never reuse one.
        nextRequestCode++
        if (oldStyleIntentsToCancel.isNotEmpty()) {
            if (logger.isDebugEnabled) {
                logger.log(LoggingLevel.DEBUG, "[#NOTIFS] There are ${oldStyleIntentsToCancel.size} old style notifs to cancel", null)
            }
            intentStore.cancel(oldStyleIntentsToCancel)
        }
        if (logger.isDebugEnabled) {
            logger.log(LoggingLevel.DEBUG, "[#NOTIFS] Initial notif cache (NRC $nextRequestCode):\n${notifCache.values.sortedBy { it.date }.joinToString { "${it.date}: ${it.key}" }}", null)
        }
    }

    val hasPermission: Obs<Boolean> = observe {
        nm.areNotificationsEnabled()
    }

    val enabled get() = nm.areNotificationsEnabled()
    /**
     * For each modified slice, toSpec returns a spec when notifications remain in it, or null when
     * it is empty. Specs are scheduled, and the known request codes of empty slices are cancelled.
     */
    private fun commit() {
        val specs = modifiedSlices.associateWith { slice -> slice.toSpec() }
        modifiedSlices.clear()
        val scheduled = specs.values.filterNotNull()
        val cancelled = specs.keys.filter { specs[it] == null }
            .mapNotNullTo(mutableSetOf()) { sliceToRequestCode[it] }
        if (logger.isDebugEnabled) {
            logger.log(LoggingLevel.DEBUG, "[#NOTIFS] Commit: ${scheduled.size} scheduled, ${cancelled.size} cancelled", null)
        }
        intentStore.schedule(scheduled)
        intentStore.cancel(cancelled)
    }

    /**
     * Dates more than ten minutes past count as removal. When the stored value differs, both the
     * old and the new slice are marked modified, so a moved notification leaves its former alarm
     * and joins the new one. Equal values change nothing. Callers must commit afterwards for
     * changes to reach the store.
     */
    private fun setNotification(key: String, notif: Notification?) {
        // Skip notif whose date is passed.
        val futureNotif = if (notif == null || notif.date < Instant.now() - 10.minutes) null else notif
        val oldNotif = notifCache[key]
        if (oldNotif != futureNotif) {
            if (oldNotif != null) modifiedSlices.add(oldNotif.getSlice())
            if (futureNotif != null) modifiedSlices.add(futureNotif.getSlice())
            notifCache.putOrRemove(key, futureNotif)
            if (logger.isDebugEnabled) {
                logger.log(LoggingLevel.DEBUG, when {
                    futureNotif == null -> "REMOVED notification $oldNotif"
                    oldNotif == null -> "CREATED notification $futureNotif"
                    else -> "MODIFIED notification $futureNotif"
                }.let { "[#NOTIFS #SETNOTIFICATION] $it" }, null)
            }
        }
    }

    /**
     * Sets each notification under its own key, leaves other keys untouched, then commits once for
     * the whole batch.
     */
    fun schedule(notifications: Collection<Notification>) {
        backgroundJobQueue.post {
            val message = "[#NOTIFS] Schedule ${notifications.size} notifications in the store"
            logger.log(LoggingLevel.DEBUG, "Starting $message")
            val start = platform.now()
            try {
                notifications.forEach { notif ->
                    setNotification(notif.key, notif)
                }
                commit()
            } finally {
                val end = platform.now()
                logger.log(LoggingLevel.DEBUG, "Finished $message. Took ${end - start}ms")
            }
        }
    }

    /**
     * A null notification removes the key.
     */
    fun set(key: String, notification: Notification?) {
        backgroundJobQueue.post {
            if (logger.isDebugEnabled) {
                logger.log(LoggingLevel.DEBUG, "[#NOTIFS] set $key: $notification", null)
            }
            setNotification(key, notification)
            commit()
        }
    }

    /**
     * Replaces every cached key starting with keyPrefix in one commit: cached keys missing from
     * the new list are removed, then the new ones are set. An empty prefix matches every key.
     * Example: with a1, a2 and b1 cached, setAll("a", [a2, a3]) removes a1, updates a2, adds a3
     * and keeps b1.
     */
    fun setAll(keyPrefix: String, notifications: Collection<Notification>) {
        backgroundJobQueue.post {
            if (logger.isDebugEnabled) {
                logger.log(LoggingLevel.DEBUG, "[#NOTIFS] setAll($keyPrefix): $notifications", null)
            }
            val toSchedule = notifications.map { it.key }
            // Iterates over a copy because setNotification removes entries from notifCache during
            // the loop.
            notifCache.values.toMutableList().forEach { oldNotif ->
                if (oldNotif.key.startsWith(keyPrefix) && oldNotif.key !in toSchedule) {
                    setNotification(oldNotif.key, null)
                }
            }
            notifications.forEach { notif ->
                setNotification(notif.key, notif)
            }
            commit()
        }
    }

    /**
     * Posts only when notifications are enabled and POST_NOTIFICATIONS is granted; exceptions are
     * logged rather than thrown. Posting again with the same notification id replaces the shown
     * one.
     */
    fun publishNow(notification: Notification) {
        backgroundJobQueue.post {
            try {
                if (enabled) {
                    // activityClassFqn is passed as toAndroid's receiverFqn parameter and becomes
                    // the activity opened on click.
                    val androidNotification = notification.toAndroid(context, activityClassFqn)
                    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                        nm.notify(notification.id, androidNotification)
                        if (logger.isDebugEnabled) {
                            logger.log(LoggingLevel.DEBUG, "[#NOTIFS] Published notification $notification $androidNotification EXTRAS(${androidNotification.extras.toMap()})", null)
                        }
                    } else {
                        if (logger.isDebugEnabled) {
                            logger.log(LoggingLevel.DEBUG, "[#NOTIFS] publishNow failed, user did not give permission for notifications.", null)
                        }
                    }
                }
            } catch (e: Exception) {
                if (logger.isErrorEnabled) {
                    logger.log(LoggingLevel.ERROR, "[#NOTIFS] Failed to publish notification $notification", e)
                }
            }
        }
    }

    fun debugGetAll(): Map<String, Notification> = notifCache

    /**
     * Builds the visible notification on the notification's channel. When click data exists, it
     * attaches a pending intent that opens the given activity, and auto-cancel dismisses the
     * notification on tap.
     */
    private fun Notification.toAndroid(context: Context, receiverFqn: String): android.app.Notification {
        val pendingIntent = onClickData?.let {
            context.createOpenActivityPendingIntent(receiverFqn, onClickRequestCode++, it)
        }

        return NotificationCompat.Builder(context, channel.name)
            .setWhen(System.currentTimeMillis())
            .setContentTitle(title)
            .setContentText(text)
            .setStyle(NotificationCompat.BigTextStyle().bigText(text))
            .setContentIntent(pendingIntent)
            .setColor(color.argb)
            .setSmallIcon(androidIconRes)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setAutoCancel(true)
            .build()
    }

    /**
     * Runs on the background queue. Slice request codes are kept, so later
     * scheduling reuses them.
     */
    fun cancelAll() {
        backgroundJobQueue.post {
            // Request codes are found through the cached notifications' slices, so this has to run
            // before the cache is cleared.
            intentStore.cancel(notifCache.values.mapNotNullTo(mutableSetOf()) { sliceToRequestCode[it.getSlice()] })
            notifCache.clear() // The notif cache won't get reinitialized until app restart
        }
    }

    fun clearNotificationPanel() {
        if (logger.isDebugEnabled) {
            logger.log(LoggingLevel.DEBUG, "Clear notifications", null)
        }
        nm.cancelAll()
    }

    /**
     * getOrPut assigns a fresh code the first time a slice is seen.
     */
    private fun TimeSlice.getOrCreateRequestCode(): Int = sliceToRequestCode.getOrPut(this) { nextRequestCode++ }

    private fun Notification.getSlice() = date.getSlice()

    /**
     * Rounds up to the next multiple of the granularity, so a date exactly on a boundary stays
     * there. Example: with 60000 ms, epochMs 125000 gives ceil(2.083) = 3, slice 180000; epochMs
     * 120000 gives slice 120000.
     */
    private fun Instant.getSlice() = TimeSlice(ceil(epochMs.toDouble() / granularity).toLong() * granularity)

    private data class TimeSlice(val epochMs: Long)

    /**
     * Collects the cached notifications in this slice, encodes each as a flat string map and
     * merges the maps into one extras map. The alarm fires at the latest date in the slice, and
     * FLAG_UPDATE_CURRENT lets rescheduling under the same request code refresh the extras. Null
     * entries such as a missing title are dropped, and click data keys get the OCD_ prefix so
     * decoding can separate them.
     */
    private fun TimeSlice.toSpec(): PendingIntentSpec? {
        val rc = getOrCreateRequestCode()
        val notifs = notifCache.values.filter { it.getSlice() == this }
        if (notifs.isEmpty()) return null
        val intentExtras = notifs.map { notif ->
            (listOf(
                DATE to notif.date.epochMs.toString(),
                CHANNEL to notif.channel.name,
                SOUND to notif.channel.sound.toString(),
                ID to notif.id.toString(),
                KEY to notif.key,
                TITLE to notif.title,
                TEXT to notif.text,
                REQ_CODE to rc.toString(),
                ICON_RES to notif.androidIconRes.toString(),
                COLOR to notif.color.argb.toString(),
                INTENT_RECEIVER_CLASS_FIELD to activityClassFqn,
            ) + (notif.onClickData?.map { (k, v) -> "$OCD_PREFIX$k" to v } ?: emptyList()))
                .filterNonNullValues()
                .toMap()
        }
        // Reverse of the list-to-map split done in parseIntentExtras, so the two must stay
        // symmetric.
        val mergedExtras = Adapter.MapToListMapAdapter<String>().invokeReverse(intentExtras)

        return PendingIntentSpec(
            rc,
            mergedExtras,
            receiverFqn,
            notifs.maxOf { it.date }.epochMs,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
            Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_INCLUDE_STOPPED_PACKAGES,
        )
    }

    companion object {
        private const val DATE = "date"
        private const val CHANNEL = "channel"
        private const val SOUND = "sound"
        private const val ID = "id"
        const val CODE = "code"
        private const val KEY = "key"
        private const val TITLE = "title"
        private const val TEXT = "text"
        private const val ICON_RES = "iconRes"
        private const val COLOR = "color"
        private const val REQ_CODE = "reqCode"
        const val INTENT_RECEIVER_CLASS_FIELD = "__receiver"
        private const val OCD_PREFIX = "OCD_"

        /**
         * Stringifies every extra before decoding, matching the string-only maps that toSpec
         * writes.
         */
        fun Intent.toNotification(): List<Notification> {
            val intentExtras = this.extras?.toMap()?.mapValues { it.value.toString() }
            return parseIntentExtras(intentExtras ?: emptyMap())
        }

        /**
         * Splits the merged extras back into one map per notification and rebuilds each. A missing
         * or malformed date, channel, id, key, icon or color throws, which init treats as an
         * intent to cancel. A missing sound means false, and title and text may be null. Keys with
         * the OCD_ prefix become click data with the prefix removed.
         */
        private fun parseIntentExtras(mergedExtras: Map<String, String>): List<Notification> {
            return Adapter.MapToListMapAdapter<String>().invoke(mergedExtras).map { extras ->
                Notification(
                    date = Instant(requireNotNull(extras[DATE]?.toLongOrNull()) { "No date" }),
                    channel = NotificationChannel(requireNotNull(extras[CHANNEL]) { "No channel" }, sound = extras[SOUND]?.toBooleanStrictOrNull() == true),
                    id = requireNotNull(extras[ID]?.toInt()) { "No id" },
                    key = requireNotNull(extras[KEY]) { "No key" },
                    title = extras[TITLE],
                    text = extras[TEXT],
                    androidIconRes = requireNotNull(extras[ICON_RES]?.toInt()) { "No android icon ressource" },
                    color = Color.ofArgb(requireNotNull(extras[COLOR]?.toInt()) { "No color" }),
                    onClickData = extras.filterKeys { it.startsWith(OCD_PREFIX) }.mapKeys { it.key.drop(OCD_PREFIX.length) }
                )
            }
        }
    }
}
