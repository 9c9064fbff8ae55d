/*
 * Schedules Android local notifications by grouping them into time slices of a fixed width,
 * storing each slice as one pending intent under its own request code in a PendingIntentStore.
 * Public calls post their work to a background task queue. There, setNotification updates an
 * in-memory cache and marks the affected slices, and commit then rebuilds or cancels each marked
 * slice. The constructor rebuilds the cache and the slice-to-code map from the stored intents, so
 * scheduled state is recovered after the process restarts. Notifications travel as string intent
 * extras under fixed keys and are parsed back by the companion object.
 */
package fr.evralix.applib.android.natives

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import fr.evralix.applib.android.PendingIntentSpec
import fr.evralix.applib.android.PendingIntentStore
import fr.evralix.applib.android.createOpenActivityPendingIntent
import fr.evralix.applib.android.toMap
import fr.evralix.applib.natives.LocalNotificationNative
import fr.evralix.applib.natives.Notification
import fr.evralix.applib.natives.NotificationChannel
import fr.evralix.stdlib.Adapter
import fr.evralix.stdlib.Duration
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.LoggingLevel
import fr.evralix.stdlib.datatypes.Color
import fr.evralix.stdlib.extensions.TaskQueue
import fr.evralix.stdlib.extensions.ioScope
import fr.evralix.stdlib.logger
import fr.evralix.stdlib.obs.Obs
import fr.evralix.stdlib.obs.observe
import fr.evralix.stdlib.platform
import fr.evralix.stdlib.structures.filterNonNullValues
import fr.evralix.stdlib.structures.putOrRemove
import kotlin.math.ceil
import kotlin.math.max
import android.app.Notification as AndroidNotification

class AndroidLocalNotification(
    private val context: Context,
    private val activityClassFqn: String,
    private val receiverFqn: String, notifGranularity: Duration
) :
    LocalNotificationNative {
    /**
     * Slice width in milliseconds; every notification date is rounded up to a multiple of it by
     * getSlice.
     */
    private val granularity: Long
    private val nm: NotificationManagerCompat
    private val intentStore: PendingIntentStore
    /**
     * Current notifications by key; toSpec builds each slice's content from it, and debugGetAll
     * returns this same map.
     */
    internal val notifCache: MutableMap<String, Notification>
    /**
     * Request code for each slice, restored from the store or handed out from nextRequestCode.
     */
    private val sliceToRequestCode: MutableMap<TimeSlice, Int>
    private var nextRequestCode = 14000
    private val backgroundJobQueue: TaskQueue
    /**
     * Slices touched since the last commit; commit drains it.
     */
    private val modifiedSlices = mutableSetOf<TimeSlice>()
    /**
     * Request codes for the on-click intents of immediately published notifications, counting up
     * from 13000 with one per publish.
     */
    private var onClickRequestCode = 13000

    init {
        granularity = notifGranularity.asMillis
        nm = NotificationManagerCompat.from(context)
        intentStore = PendingIntentStore(context)
        notifCache = mutableMapOf()
        sliceToRequestCode = mutableMapOf()
        backgroundJobQueue = TaskQueue(ioScope())
        // Get the notifications saved in the IntentStore to populate the cache:
        val oldStyleNotifs = mutableSetOf<Int>()
        // Each stored spec may carry several notifications, all from the same slice, so the slice
        // of the first one identifies the spec.
        for ((requestCode, spec) in intentStore.getAll()) {
            if (spec.receiverClassFqn == receiverFqn) {
                val notifs = try {
                    parseIntentExtras(spec.intentExtras)
                } catch (e: Throwable) {
                    logger.log(LoggingLevel.ERROR, "[#NOTIFS] Failed to parse notif $spec. Cancelling it", e)
                    null
                }
                // Specs that fail to parse or hold no notification are collected and cancelled
                // below.
                if (notifs.isNullOrEmpty()) {
                    oldStyleNotifs += spec.requestCode
                } else {
                    notifs.forEach { notifCache[it.key] = it }
                    sliceToRequestCode[getSlice(notifs.first())] = requestCode
                    // Tracks the highest restored code; the increment after the loop makes the
                    // next new code unused. Example: restored codes 14003 and 14010 give 14011;
                    // with nothing restored it is 14001.
                    nextRequestCode = max(nextRequestCode, requestCode)
                }
            }
        }
        nextRequestCode++
        // Cancel obsolete old-style notifs:
        if (oldStyleNotifs.isNotEmpty()) {
            if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, "[#NOTIFS] There are ${oldStyleNotifs.size} old style notifs to cancel", null)
            intentStore.cancel(oldStyleNotifs)
        }
        if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, "[#NOTIFS] Initial notif cache (NRC $nextRequestCode):\n${notifCache.entries.sortedBy { it.value.date }.joinToString("\n")}", null)
    }

    override val hasPermission: Obs<Boolean> = observe { nm.areNotificationsEnabled() }

    override fun getEnabled(): Boolean = nm.areNotificationsEnabled()

    internal fun commit() {
        // toSpec assigns a request code before it checks for emptiness and returns null for a
        // slice left with no notification. Such slices are cancelled by their code; the others are
        // rescheduled with their full current content.
        val requestCodesAndSpecs = modifiedSlices.associateWith { toSpec(it) }
        // Consume modifications, reset the set
        modifiedSlices.clear()
        // Process requests
        val specs = requestCodesAndSpecs.values.filterNotNull()
        val cancelRequestCodes = requestCodesAndSpecs.keys.filter { requestCodesAndSpecs[it] == null }.mapNotNull { sliceToRequestCode[it] }.toSet()
        if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, "[#NOTIFS] Commit: ${specs.size} scheduled, ${cancelRequestCodes.size} cancelled", null)
        intentStore.schedule(specs)
        intentStore.cancel(cancelRequestCodes)
    }

    /**
     * When a notification changes date, both its old and new slices are marked, so the old slice
     * is rebuilt without it. Example with granularity 60000: moving from 61000 (slice 120000) to
     * 130000 (slice 180000) marks both. An equal value marks nothing.
     */
    internal fun setNotification(key: String, value: Notification?) {
        val prev = notifCache[key]
        if (prev != value) {
            if (prev != null) modifiedSlices += getSlice(prev)
            if (value != null) modifiedSlices += getSlice(value)
            notifCache.putOrRemove(key, value)
        }
    }

    /**
     * All mutation runs on the background queue, so the cache and modifiedSlices change in posting
     * order. The whole batch ends in a single commit.
     */
    override fun schedule(notifications: Collection<Notification>) {
        backgroundJobQueue.post {
            val message = "[#NOTIFS] Schedule ${notifications.size} notifications in the store"
            logger.log(LoggingLevel.DEBUG, "Starting $message")
            val start = platform.now()
            try {
                for (n in notifications) setNotification(n.key, n)
                commit()
            } finally {
                val end = platform.now()
                logger.log(LoggingLevel.DEBUG, "Finished $message. Took ${end.minus(start)}ms")
            }
        }
    }

    override fun set(key: String, notification: Notification) {
        backgroundJobQueue.post {
            if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, "[#NOTIFS] set $key: $notification", null)
            setNotification(key, notification)
            commit()
        }
    }

    /**
     * Replaces the group under keyPrefix. Cached entries with that prefix that are missing from
     * the new list are removed first, then the new ones are set. The cache is copied with toList
     * because setNotification changes it during the loop.
     */
    override fun setAll(keyPrefix: String, notifications: Collection<Notification>) {
        backgroundJobQueue.post {
            if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, "[#NOTIFS] setAll($keyPrefix): $notifications", null)
            val keys = notifications.map { it.key }
            for (n in notifCache.values.toList()) {
                if (n.key.startsWith(keyPrefix) && n.key !in keys) setNotification(n.key, null)
            }
            for (n in notifications) setNotification(n.key, n)
            commit()
        }
    }

    /**
     * Bypasses the cache and the store and shows the notification at once under its id, but only
     * while notifications are enabled.
     */
    override fun publishNow(notification: Notification) {
        backgroundJobQueue.post {
            if (getEnabled()) {
                val androidNotif = notification.toAndroid(context, activityClassFqn)
                nm.notify(notification.id, androidNotif)
                if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, "[#NOTIFS] Published notification $notification $androidNotif EXTRAS(${androidNotif.extras.toMap()})", null)
            }
        }
    }

    override fun debugGetAll(): Map<String, Notification> = notifCache

    /**
     * publishNow passes activityClassFqn as receiverFqn. A content intent is attached only when
     * onClickData is non-null, and each one takes a fresh on-click request code.
     */
    private fun Notification.toAndroid(context: Context, receiverFqn: String): AndroidNotification {
        val intent = onClickData?.let {
            context.createOpenActivityPendingIntent(receiverFqn, onClickRequestCode++, it)
        }
        return NotificationCompat.Builder(context, channel.name)
            .setWhen(System.currentTimeMillis())
            .setContentTitle(title)
            .setContentText(text)
            .setContentIntent(intent)
            .setColor(color.argb)
            .setSmallIcon(androidIconRes)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setAutoCancel(true)
            .build()
    }

    /**
     * Cancels the stored intent of every slice still in the cache, then empties the cache.
     * sliceToRequestCode and modifiedSlices are not changed.
     */
    override fun cancelAll() {
        backgroundJobQueue.post {
            notifCache.values.mapNotNull { sliceToRequestCode[getSlice(it)] }.toSet().let {
                intentStore.cancel(it)
                notifCache.clear()
            }
        }
    }

    /**
     * Removes notifications already shown in the panel; scheduled intents stay in place.
     */
    override fun clearNotificationPanel() {
        if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, "Clear notifications", null)
        nm.cancelAll()
    }

    private fun getOrCreateRequestCode(slice: TimeSlice): Int = sliceToRequestCode.getOrPut(slice) { nextRequestCode++ }

    /**
     * Turns each notification of the slice into a flat string map, and the adapter's reverse call
     * merges that list into one extras map. The trigger time is the latest date in the slice,
     * which never exceeds the slice boundary.
     */
    private fun toSpec(slice: TimeSlice): PendingIntentSpec? {
        val code = getOrCreateRequestCode(slice)
        val notifications = notifCache.values.filter { getSlice(it) == slice }.ifEmpty { return null }
        val lists = notifications.map { notification ->
            val basic = listOf(
                DATE to notification.date.epochMs.toString(),
                CHANNEL to notification.channel.name,
                SOUND to notification.channel.sound.toString(),
                ID to notification.id.toString(),
                KEY to notification.key,
                TITLE to notification.title,
                TEXT to notification.text,
                REQ_CODE to code.toString(),
                ICON_RES to notification.androidIconRes.toString(),
                COLOR to notification.color.argb.toString(),
                INTENT_RECEIVER_CLASS_FIELD to activityClassFqn
            )
            // On-click entries get the OCD_ prefix so parseIntentExtras can split them from the
            // fixed keys.
            val ocd = notification.onClickData?.map { (k, v) -> "$OCD_PREFIX$k" to v } ?: listOf()
            (basic + ocd).filterNonNullValues().toMap()
        }
        val intentExtras = Adapter.MapToListMapAdapter<String>().invokeReverse(lists)
        val maxDate = notifications.maxOf { it.date }.epochMs
        return PendingIntentSpec(
            code, intentExtras, receiverFqn, maxDate,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
            Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_INCLUDE_STOPPED_PACKAGES
        )
    }

    companion object {
        const val INTENT_RECEIVER_CLASS_FIELD = "__receiver"
        const val CODE = "code"
        private const val DATE = "date"
        private const val CHANNEL = "channel"
        private const val SOUND = "sound"
        private const val ID = "id"
        private const val KEY = "key"
        private const val TITLE = "title"
        private const val TEXT = "text"
        private const val REQ_CODE = "reqCode"
        private const val ICON_RES = "iconRes"
        private const val COLOR = "color"
        private const val OCD_PREFIX = "OCD_"

        /**
         * All extras are converted to strings before parsing, whatever their original type.
         */
        fun toNotification(intent: Intent): List<Notification> =
            parseIntentExtras(intent.extras?.toMap()?.mapValues { it.value.toString() } ?: mapOf())

        private fun parseIntentExtras(mergedExtras: Map<String, String>): List<Notification> {
            val rawList = Adapter.MapToListMapAdapter<String>()(mergedExtras)
            // A missing date, channel, id, key, icon or color throws IllegalArgumentException, and
            // the constructor then cancels the spec. Title and text are optional, and sound is
            // true only for the exact string "true".
            return rawList.map { extras ->
                val date = Instant(extras[DATE]?.toLongOrNull() ?: throw IllegalArgumentException("No date"))
                val channel = NotificationChannel(
                    extras[CHANNEL] ?: throw IllegalArgumentException("No channel"),
                    extras[SOUND]?.toBooleanStrictOrNull() == true
                )
                val id = extras[ID]?.toInt() ?: throw IllegalArgumentException("No id")
                val key = extras[KEY] ?: throw IllegalArgumentException("No key")
                val title = extras[TITLE]
                val text = extras[TEXT]
                val iconRes = extras[ICON_RES]?.toInt() ?: throw IllegalArgumentException("No android icon ressource")
                val color = Color.ofArgb(extras[COLOR]?.toInt() ?: throw IllegalArgumentException("No color"))
                // Strips the prefix back off. Example: "OCD_screen" becomes "screen".
                val ocd = extras.filter { it.key.startsWith(OCD_PREFIX) }.map { (k, v) -> k.drop(OCD_PREFIX.length) to v }.toMap()
                Notification(date, key, channel, id, title, text, color, iconRes, ocd)
            }
        }
    }

    /**
     * Ceiling division. Example with granularity 60000: 61000 gives ceil(1.0167) = 2, so slice
     * 120000, while 120000 stays 120000. A notification therefore fires at or just after its own
     * date, never before it.
     */
    private fun getSlice(instant: Instant): TimeSlice = TimeSlice(ceil(instant.epochMs / granularity.toDouble()).toLong() * granularity)
    private fun getSlice(notification: Notification): TimeSlice = getSlice(notification.date)
}

/**
 * Data class equality on epochMs lets slices serve as map and set keys.
 */
private data class TimeSlice(val epochMs: Long)
