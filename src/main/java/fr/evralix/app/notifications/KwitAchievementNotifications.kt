/*
 * Keeps achievement and energy-level notifications in step with the model. Observed values work
 * out the earliest due alarm from not-yet-notified unlockable achievements and the next energy
 * level. Any change to that date calls checkNotifications, which publishes or cancels
 * notifications when the alarm is due and then reschedules a wakeup job through cron. Each
 * achievement's state sits in a boolean preference: null means not notified, false means sent and
 * true means clicked by the user. A checkInProgress flag stops nested checks while handling writes
 * to observed state.
 */
package fr.evralix.app.notifications

import fr.evralix.app.ui.KwitApp
import fr.evralix.model.Achievement
import fr.evralix.stdlib.Converter
import fr.evralix.stdlib.Dated
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.logDebug
import fr.evralix.stdlib.logger
import fr.evralix.stdlib.loggingChanges
import fr.evralix.stdlib.max
import fr.evralix.stdlib.seconds
import fr.evralix.stdlib.obs.Callbacks
import fr.evralix.stdlib.obs.Obs
import fr.evralix.stdlib.obs.ObsAmbient
import fr.evralix.stdlib.obs.observe
import fr.evralix.stdlib.obs.observing

class KwitAchievementNotifications(private val app: KwitApp) : Callbacks.HasCallbacks {
    /**
     * Starts true so that onChange callbacks firing while fields and init run skip
     * checkNotifications; init clears it at its end.
     */
    private var checkInProgress = true
    val model = app.model
    private val cron = app.cron
    override val callbacks = Callbacks()
    val achievementNotifState = Achievement.mapOf { ach -> app.prefs.boolean("Notif$ach").loggingChanges() }
    /**
     * Epoch milliseconds and energy value, converted to and from one string preference; null until
     * an energy notification has been sent.
     */
    private var lastSentEnergyNotification: Pair<Long, Int>? by app.prefs.string("lastSentEnergyNotification").map(Converter.pair(Converter.longToString, Converter.intToString).inverse.nullable()).loggingChanges()

    private val nextAchievementAlarmDate by observing {
        // Only achievements whose notification state is still null add a date, so sent or clicked
        // ones no longer drive alarms; the result is null when none remain.
        val nextAlarmDates = model.lockedOrUnlockableAchievements.filter { achievementNotifState[it].get() == null }.mapNotNull { ach->
            logDebug(model.achievementUnlockableDate(ach), "[KN] Achievement unlockable date for $ach: ")
        }
        nextAlarmDates.minOrNull()
    }
    private val nextEnergyLevelAlarmDate by observing {
        val currentLevel = model.energyLevel
        // At level 12 no next-level date is looked up, so there is no energy alarm.
        if (currentLevel == 12) null
        else {
            model.energy.levelDates(currentLevel + 1).lastOrNull()
        }
    }
    // Earliest pending alarm, shifted out of night hours
    private val nextAlarmDate: Obs<Instant?> = observe {
        // Any exception gives null, which handleCurrentNotifications treats as no alarm and
        // cancels the job.
        try {
            listOfNotNull(
                logDebug(nextAchievementAlarmDate, "[KN] Next achievement alarm date"),
                logDebug(nextEnergyLevelAlarmDate, "[KN] Next energy level date"),
            ).minOrNull()?.toZonedDateTime()?.notAtNight(9..21)?.instant.let { logDebug(it, "[KN] with notAtNight") }
        } catch (e: Exception) {
            logger.assertionFailed("[KN] nextAlarmDate crash", e)
            null
        }
    }.onChange {
        // Every change of the computed date triggers a check, which also reschedules the cron job.
        checkNotifications()
    }

    private val debug = Achievement.mapOf { ach ->
        observe { model.stateOf(ach) }.onChange {
            if (it == Achievement.State.unlockable)
                logger.debug("[KN] $ach became unlockable")
        }
    }
    init {
        // Forget the notification state of an achievement once it is no longer unlockable
        for (ach in Achievement.values)
            // Gives null without a current attempt, so the reset below never fires in that case.
            observe("stateOf${ach}") { if (model.hasCurrentAttempt) model.stateOf(ach) else null }.onChange {
                if (it != null && it != Achievement.State.unlockable) {
                    achievementNotifState[ach] %= null
                }
            }
        checkInProgress = false
        // First run with checks enabled, which schedules the initial alarm.
        checkNotifications()
    }

    fun notificationClicked() {
        try {
            // Pausing keeps observers from reacting midway through the writes; finally makes sure
            // callbacks resume even if a write throws.
            ObsAmbient.pauseCallbacks()
            for (ach in Achievement.values)
                // Only achievements already notified (false) become clicked; null ones stay
                // eligible for later notifications.
                if (achievementNotifState[ach].get() == false)
                    achievementNotifState[ach] %= NOTIF_CLICKED_BY_USER
        } finally {
            ObsAmbient.unpauseCallbacks()
        }
    }
    fun checkNotifications() {
        if (checkInProgress) return
        checkInProgress = true
        logger.debug("[KN] Checking notifications")
        try {
            handleCurrentNotifications()
        } catch (e: Exception) {
            logger.error("[KN] Error handling notifications", e)
        } finally {
            logger.debug("[KN] Finished handling notifications")
            checkInProgress = false
        }
    }
    private fun handleCurrentNotifications() {
        val now = app.clock.now()
        var alarmDate = nextAlarmDate()
        // When the alarm is not yet due, nothing is published and the alarm is only rescheduled.
        if (alarmDate != null && alarmDate <= now) {
            checkAchievementUnlockable()
            checkEnergyLevelChangeNotification(now)
            // Read again because marking achievements sent or recording the energy notification
            // changes the observed inputs.
            alarmDate = nextAlarmDate()
        }
        // schedule the next alarm, if any
        if (alarmDate == null) {
            logger.debug("[KN] disable alarm")
            cron.cancel(KwitCheckNotificationsJob)
        } else {
            // An alarm at 10:00:00 checked at 10:05 schedules 10:05:01; a future alarm at 11:00:00
            // schedules 11:00:01, so the job runs once the date has passed.
            val scheduledInstant = max(alarmDate, now) + 1.seconds
            logger.debug("[KN] schedule alarm at $alarmDate (${alarmDate.toZonedDateTime()})")
            cron.scheduleAt(scheduledInstant, KwitCheckNotificationsJob, replace = true, wakeup = true) // if a previous alarm is scheduled, replace it
        }
    }
    private fun checkAchievementUnlockable() {
        logger.debug("[KN] checkAchievementUnlockable")

        // Find new unlockables, attempt to show them
        val unclickedUnlockables: Set<Achievement> = logDebug(
            Achievement.values.filter { ach ->
                model.stateOf(ach) == Achievement.State.unlockable &&
                logDebug(achievementNotifState[ach].get(), "[KN] ach notif state $ach") != NOTIF_CLICKED_BY_USER
            }.toSet(), "[KN] unclickedUnlockables")
        val currentlyNotifiedAchievements = Achievement.values.filter { (achievementNotifState[it].get() == NOTIF_SENT_TO_USER) }.toSet()
        // If the same set is already marked sent, nothing is republished; a changed set, including
        // an empty one, updates the notification.
        if (unclickedUnlockables != logDebug(currentlyNotifiedAchievements, "[KN] currentlyNotifiedAchievements")) {
            try {
                ObsAmbient.pauseCallbacks()
                for (ach in unclickedUnlockables)
                    achievementNotifState[ach] %= NOTIF_SENT_TO_USER
            } finally {
                ObsAmbient.unpauseCallbacks()
            }
            val ach = unclickedUnlockables.firstOrNull()
            // An empty set means nothing is left to show, so the single-achievement notification
            // id is cancelled.
            if (ach == null) app.notificationService.cancel(KwitNotification.Type.oneAchievementUnlocked.id)
            else {
                // One achievement gets a notification naming it; three get a single notification
                // carrying the count 3.
                if (unclickedUnlockables.count() == 1) app.notifs.publish(OneAchievementUnlockedNotification(app, ach))
                else app.notifs.publish(SeveralAchievementsUnlockedNotification(app, unclickedUnlockables.count()))
            }
        }
    }

    /** when an energy notif is due for send now, publish it and prevent it from being sent again */
    private fun checkEnergyLevelChangeNotification(now: Instant) {
        // Rebuilds the stored pair into a dated value for the model to compare against.
        val lastSent = lastSentEnergyNotification?.let { (dateMs, value) -> Dated(Instant(dateMs), value) }
        val energyNotification = model.energy.getNotificationToPublishNow(now, lastSent)
        logger.debug("[KN] checkEnergyLevelChangeNotification $lastSent ${energyNotification}")
        if (energyNotification != null) {
            logger.debug("[KN] send energy level notification $energyNotification")
            app.notifs.publish(EnergyLevelChangedNotification(app))
            lastSentEnergyNotification = energyNotification.date.epochMs to energyNotification.value
        }
    }
    companion object {
        const val ACTION = "_action"
        /**
         * Preference values: true marks clicked, false marks sent; an unset value means no
         * notification yet.
         */
        private const val NOTIF_CLICKED_BY_USER = true
        const val NOTIF_SENT_TO_USER = false
    }
}
