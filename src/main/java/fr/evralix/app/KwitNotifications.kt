/*
 * Computes the app's local notifications from the user model and keeps the stored schedule in step
 * with it. Each group is an observed value built with observe, recomputed from the model and
 * local-state values it reads. setup registers one onChange handler per group, which replaces the
 * stored notifications under that group's key or key prefix, so nothing reaches the scheduler
 * until setup has run. Dates mostly come from getReminderDate, which turns a day offset into a
 * fixed hour, or into minutes when debug durations are on. Per-category switches from local state
 * drop daily check-in, daily affirmation and energy notifications.
 */
package fr.evralix.app

import fr.evralix.model.SubstituteTypeClass
import fr.evralix.stdlib.Duration
import fr.evralix.stdlib.Hour
import fr.evralix.stdlib.days
import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.android.extensions.localized
import fr.evralix.android.extensions.localizedOrNull
import fr.evralix.app.i18n.notification
import fr.evralix.app.model.AppUserModel
import fr.evralix.app.ui.screens.smokingStatus.SmokingStatusFlow
import fr.evralix.applib.facades.Notification
import fr.evralix.applib.facades.NotificationChannel
import fr.evralix.model.DiaryEvent
import fr.evralix.model.EnergyLevel
import fr.evralix.model.MAX_ENERGY_LEVEL
import fr.evralix.model.MIN_ENERGY_LEVEL
import fr.evralix.model.OfferNotifType
import fr.evralix.model.PersonalGoalStatus
import fr.evralix.model.PersonalGoalTime
import fr.evralix.model.PremiumOffer
import fr.evralix.model.WelcomeOffer
import fr.evralix.model.cp.CPPhase
import fr.evralix.model.ui.KwitUiModel
import fr.evralix.stdlib.Formatters
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.LocalDate
import fr.evralix.stdlib.LoggingLevel
import fr.evralix.stdlib.logger
import fr.evralix.stdlib.internalLogMessage
import fr.evralix.stdlib.hours
import fr.evralix.stdlib.minutes
import fr.evralix.stdlib.seconds
import fr.evralix.stdlib.weeks
import fr.evralix.stdlib.kwit
import fr.evralix.stdlib.TimeOfDay
import fr.evralix.stdlib.ZonedDateTime
import fr.evralix.stdlib.extensions.capitalizedAscii
import fr.evralix.stdlib.extensions.modulo
import fr.evralix.stdlib.obs.Obs
import fr.evralix.stdlib.obs.observe
import fr.evralix.stdlib.obs.onChange
import java.time.temporal.ChronoUnit

/**
 * Day offsets and reminder hour for each substitute type class, consumed by
 * nrtRemindersNotifications through getReminderDate. Patches remind on days 1 to 3 at 9h; the
 * other classes remind on days 0 to 2 at 20h. The when has no else branch, so a new class needs
 * its own entry here.
 */
val SubstituteTypeClass.notificationsPeriods: Pair<Array<Duration>, Hour> get() = when (this) {
    SubstituteTypeClass.patchTC -> listOf(1.days, 2.days, 3.days).toTypedArray() to Hour(9)
    SubstituteTypeClass.vapeTC -> listOf(0.days, 1.days, 2.days).toTypedArray() to Hour(20)
    SubstituteTypeClass.gumTC -> listOf(0.days, 1.days, 2.days).toTypedArray() to Hour(20)
    SubstituteTypeClass.lozengeTC -> listOf(0.days, 1.days, 2.days).toTypedArray() to Hour(20)
}

/**
 * Holds one observed value per notification group, plus helpers that turn model dates into
 * notifications through the app's notification factory.
 */
class KwitNotifications(private val model: AppUserModel): Formatters {
    /**
     * Notification categories that the user can switch on and off in local state; each carries
     * whether it starts enabled, and only goals, energy and kwitTips do.
     */
    enum class Category(@JvmField val isEnabledByDefault: Boolean) {
        dailyAffirmation(false), dailyCheckin(false), goals(true), energy(true), kwitTips(true);

        companion object {
            @JvmField val values = values()
        }
    }
    private val callbacks = model.callbacks
    private val app = model.app
    private val localState = app.localState
    private val localNotifs = app.localNotifications
    private val notificationFactory = app.minimal.notificationFactory

    /**
     * For each active periodic offer, plans an Available notification at the window start and an
     * AboutToEnd one 15 hours before its end (30 seconds with debug durations). An offer ending at
     * 20:00 thus warns at 05:00 the same day.
     */
    private val periodicOfferNotifications = observe {
        // Lazy, so model.offerings is read once and only if some offer reaches the percentage
        // check.
        val offerings = lazy { model.offerings }
        model.activePeriodicOfferTimes.keys
            .flatMap { offer ->
                model.activePeriodicOfferTimes[offer]!!.let {
                    // The inner it is the window's end instant, from which the warning lead time
                    // is subtracted.
                    val aboutToEndDate = it.to.let {
                        it - (if (model.useDebugDurations) 30.seconds else 15.hours)
                    }
                    // Once now has passed the warning date, the offer yields nothing, not even its
                    // Available notification.
                    if (model.now < aboutToEndDate) {
                        // Without loaded offerings, or when the lookup throws (logged at ERROR),
                        // the percentage is null and the offer is skipped.
                        val percentage = if (offerings.value != null) try {
                            model.getRebatePercentFromReference(offer)?.formatted()
                        } catch (e: Throwable) {
                            logger.log(LoggingLevel.ERROR, e.message ?: "", e)
                            null
                        } else null
                        if (percentage == null) {
                            if (logger.isDebugEnabled)
                                logger.log(LoggingLevel.DEBUG, "[#NOTIFS #COMPUTE #OFFERS] Could not get reduction for $offer so no notifs are planned", null)
                            emptyList<Notification?>()
                        } else
                            listOf(
                                createOfferNotif(it.start, OfferNotifType.Available, reductionPercentage = percentage, offer),
                                createOfferNotif(aboutToEndDate, OfferNotifType.AboutToEnd, reductionPercentage = percentage, offer)
                            )
                    } else
                        emptyList()
                }
            }
            .filterNotNull()
    }

    /**
     * One AboutToEnd notification 15 minutes before the winback offer's active range ends (30
     * seconds in debug mode), with an empty reduction text; null when there is no status or no
     * active range.
     */
    private val winbackNotification = observe {
        model.currentWinbackOfferStatus.get()?.run {
            activeRange?.let {
                createOfferNotif(
                    it.to - (if (model.useDebugDurations) 30.seconds else 15.minutes),
                    OfferNotifType.AboutToEnd,
                    reductionPercentage = "",
                    offer = offer
                )
            }
        }
    }

    /**
     * NRT reminders for every substitute class except lozenges, only while the user owns a
     * substitute of that class and has logged no use of it.
     */
    private val nrtRemindersNotifications: Obs<List<Notification>> = observe {
        SubstituteTypeClass.values.flatMap { stc ->
            if (stc != SubstituteTypeClass.lozengeTC) {
                // Earliest creation date among the substitute configs of this class; null when the
                // user has none.
                val creationDate = model.substituteConfigs.filterValues { it.type.typeClass == stc }.map { it.value.creationDate }.minOrNull()
                if (creationDate != null && !model.hasNRTUsesOfTypeClass(stc))
                    // One notification per day offset from notificationsPeriods, with a text key
                    // built from the class's noSuffix and the day count.
                    stc.notificationsPeriods.first.map { d ->
                        notificationFactory.createNrtReminderNotification(
                            d.countAsInt,
                            stc.name,
                            time = getReminderDate(creationDate, d, stc.notificationsPeriods.second),
                            content = "notif${stc.noSuffix.capitalizedAscii}D${d.count}".localized,
                            stc
                        )
                    }
                else
                    emptyList()
            } else
                emptyList()
        }
    }

    /**
     * After the latest logged smoking entry, plans a reminder the same day at 20h and one the next
     * day at 9h; empty when nothing was ever logged.
     */
    private val userLogARelapse = observe {
        // The elvis return leaves the observed block early with an empty list.
        val largestDate = model.smokedAll.maxOfOrNull { it.date } ?: return@observe emptyList()
        // Day offsets paired with the hour for each reminder.
        val daysAndTimes = arrayOf(0.days to Hour(20), 1.days to Hour(9))
        // The text variant is epochMs % 5, so one relapse date always maps to the same variant,
        // for example an epochMs ending in 7 gives _v2.
        daysAndTimes.indices.map { index ->
            daysAndTimes[index].let { (d, h) ->
                notificationFactory.createRelapseNotification(
                    d.countAsInt,
                    getReminderDate(largestDate, d, h),
                    "notifMotivationAfterRelapseD${d.count}_v${largestDate.epochMs % 5}".localized
                )
            }
        }
    }

    /**
     * Craving nudges while no craving diary event exists, at 20h after account creation.
     */
    private val userNeverLoggedCraving = observe {
        // The base offsets are 2, 4 and 6 days; premium users get half, so 1, 2 and 3 days.
        val daysAndTimes = arrayOf(2, 4, 6)
        if (model.diaryEventsAll.none { it.type == DiaryEvent.Type.craving })
            daysAndTimes
                .indices
                .map { index ->
                    val d =
                        if (model.isPremium)
                            (daysAndTimes[index]/2).days
                        else
                            (daysAndTimes[index]).days
                    // The text key always uses the halved value, so index 1 reads notifCravingD2
                    // whether it fires on day 2 (premium) or day 4.
                    notificationFactory.createCravingNotification(
                        d.countAsInt,
                        getReminderDate(model.accountCreationDate!!, d, Hour(20)),
                        "notifCravingD${daysAndTimes[index]/2}".localized
                    )
                }
        else
            emptyList()
    }

    /**
     * While the user is not premium, plans upsell reminders 1, 3 and 5 days after account creation
     * at 20h; none once premium.
     */
    private val userStillNotPremium = observe {
        val daysAndTimes = arrayOf(1.days, 3.days, 5.days)
        if (!model.isPremium)
            daysAndTimes
                .indices.map { index ->
                    daysAndTimes[index].let { d ->
                        notificationFactory.createPremiumNotification(
                            d.countAsInt,
                            getReminderDate(model.accountCreationDate!!, d, Hour(20)),
                            "notifPremiumD${d.count}".localized
                        )
                    }
                }
        else
            emptyList()
    }

    /**
     * Welcome notifications for the annual and the weekly welcome offers, each handled
     * independently and flattened into one list.
     */
    private val welcomeNotifications = observe {
        listOf(
            model.welcomeAnnuallyOfferStatus,
            model.welcomeWeeklyOfferStatus
        ).flatMap {
            // A null status means no notifications for this offer.
            val o = it.get()
            if (logger.isDebugEnabled)
                logger.log(LoggingLevel.DEBUG, internalLogMessage("[#WELCOME #NOTIFS] Status ", o), null)
            val status = o ?: return@flatMap emptyList<Notification?>()
            // The cast throws if the status carries an offer that is not a WelcomeOffer.
            val offer = status.offer as WelcomeOffer
            // Without an activable range nothing is planned for this offer.
            val activableRange = status.activableRange ?: return@flatMap emptyList<Notification?>()
            // The Available notification fires when the offer becomes activable.
            val activableNotif =
                createOfferNotif(activableRange.from, type = OfferNotifType.Available, reductionPercentage = "", offer)
            if (logger.isDebugEnabled)
                logger.log(LoggingLevel.DEBUG, internalLogMessage("[#WELCOME #NOTIFS] Activable notif", activableNotif), null)
            // Before activation only the Available notification exists.
            val activeRange = status.activeRange ?: return@flatMap listOf<Notification?>(activableNotif)
            // The AboutToEnd time is the active end minus the offer's warning lead, moved earlier
            // out of the night (later = false) so it still precedes the end.
            val aboutToEndNotif = createOfferNotif(
                activeRange.to
                    .toZonedDateTime().minus(offer.endWarning(model.useDebugDurations))
                    .notAtNight(later = false)
                    .instant,
                type = OfferNotifType.AboutToEnd,
                reductionPercentage = "", offer
            )
            if (logger.isDebugEnabled)
                logger.log(LoggingLevel.DEBUG, internalLogMessage("[#WELCOME #NOTIFS] About to end notif", aboutToEndNotif), null)
            listOf(activableNotif, aboutToEndNotif)
        }.filterNotNull()
    }

    /**
     * Smoking-status reminder, planned only when the app language is one the smoking-status flow
     * supports; otherwise null.
     */
    private val smokingStatusNotif = observe {
        if (SmokingStatusFlow.availableLanguages.contains(app.locale.languageCode))
            // A null next date yields no notification.
            nextDateToNotifySmokingStatus()?.let {
                notificationFactory.createSmokingStatusNotification(
                    time = it.at().atZone().instant
                )
            }
        else
            null
    }

    /**
     * Next date for the smoking-status check. A future quit date, or one under 3 days ago, gives
     * quit+3; under 7 days gives quit+7; after that it is the next multiple of 7 days strictly
     * after today. Returns null without a quit date.
     */
    private fun nextDateToNotifySmokingStatus(): LocalDate? {
        val quitDate = model.quitDate?.toLocal()?.localDate
        if (logger.isDebugEnabled)
            logger.log(LoggingLevel.DEBUG, internalLogMessage("[#SMOKINGSTATUS] quitDate", quitDate), null)
        if (quitDate != null) {
            val today = app.now.today.get()
            return when {
                quitDate > today -> quitDate + 3.days
                // Day counts are taken in java.time from the two converted local dates.
                ChronoUnit.DAYS.between(quitDate.toJava(), today.toJava()) < 3 -> quitDate + 3.days
                ChronoUnit.DAYS.between(quitDate.toJava(), today.toJava()) < 7 -> quitDate + 7.days
                else -> {
                    val daysSinceQuitDate = ChronoUnit.DAYS.between(quitDate.toJava(), today.toJava())
                    // Example: 10 days since quitting gives (10+7)/7*7 = 14, so quit+14; on day 14
                    // itself it gives 21, a week ahead rather than today.
                    quitDate + ((daysSinceQuitDate + 7) / 7 * 7).days
                }
            }
        }
        return null
    }

    /**
     * Walks the survey and doctor steps in order and returns the reminder for the first unfinished
     * step, or null when no survey was shown, no reminder date remains, or the doctor was met.
     */
    private val bpcoNotif = observe {
        val azBpco = model.azBpco
        when {
            // A survey that was never shown plans no reminder.
            azBpco.surveyFirstDisplayDate == null -> {
                if (logger.isDebugEnabled)
                    logger.log(LoggingLevel.DEBUG, "[#NOTIFS #COMPUTE #BPCO] Survey never displayed, so no notifs planned", null)
                null
            }
            // The survey was shown but not finished, so remind about the survey.
            azBpco.surveyEndDate == null -> {
                val nextSurveyReminderDate = azBpco.nextSurveyReminderDate
                if (logger.isDebugEnabled)
                    logger.log(LoggingLevel.DEBUG, "[#NOTIFS #COMPUTE #BPCO] Survey never finished, next reminder at ${nextSurveyReminderDate?.debugString?: ", no more reminders"}", null)
                nextSurveyReminderDate?.let {
                    notificationFactory.createBPCOSurveyReminderNotification(it)
                }
            }
            // The survey is finished but no doctor visit has been recorded yet.
            azBpco.metDoctorDate == null -> {
                val nextDoctorReminderDate = azBpco.nextDoctorReminderDate
                if (logger.isDebugEnabled)
                    logger.log(LoggingLevel.DEBUG, "[#NOTIFS #COMPUTE #BPCO] Survey finished but doctor not seen yet, next reminder at ${nextDoctorReminderDate?.debugString ?: ", no more reminders"}", null)
                nextDoctorReminderDate?.let {
                    notificationFactory.createBPCODoctorReminderNotification(it)
                }
            }
            else -> {
                if (logger.isDebugEnabled)
                    logger.log(LoggingLevel.DEBUG, "[#NOTIFS #COMPUTE #BPCO] BPCO process finished, doctor was met", null)
                null
            }
        }
    }

    /**
     * Daily check-in reminders for today and tomorrow at the chosen time of day, or at the default
     * when none is set.
     */
    private val dailyCheckinNotifs = observe {
        if (!localState.notifsEnabled(Category.dailyCheckin).get())
            emptyList()
        else {
            val t = localState.dailyCheckinReminderTimeOfDay ?: KwitUiModel.defaultDailyCheckinNotifTime
            val today = app.now.today.get()
            // Today's reminder is added only when today has no check-in; listOfNotNull also drops
            // any result that notif returned as null.
            listOfNotNull(
                if (model.todayDailyCheckin == null) dailyCheckinNotif(t, today) else null,
                dailyCheckinNotif(t, today.plus(1.days))
            )
        }
    }

    /**
     * Daily affirmation reminders for today, unless an affirmation was already dated today, and
     * for tomorrow.
     */
    private val dailyAffirmationNotifs = observe {
        if (!localState.notifsEnabled(Category.dailyAffirmation).get())
            emptyList()
        else {
            val today = app.now.today.get()
            listOf(
                if (model.lastAffirmationDate?.toLocal()?.localDate != today) dailyAffirmationNotif(today) else null,
                dailyAffirmationNotif(today.plus(1.days))
            ).filterNotNull()
        }
    }

    /**
     * One observed notification per energy level from MIN_ENERGY_LEVEL to MAX_ENERGY_LEVEL
     * inclusive, kept paired with its level so setup can give each its own key.
     */
    private val energyGainNotifs = (MIN_ENERGY_LEVEL..MAX_ENERGY_LEVEL)
        .map { EnergyLevel(it) }
        .map { level ->
            level to observe {
                // Only during the maintenance phase, and only for levels that have a last upgrade
                // date; the energy category switch is applied through notif.
                if (model.currentPhaseId != CPPhase.Id.maintenance) null else
                    model.energyCurve.getLastEnergyUpgradeDate(level)?.let { date ->
                        notif(Category.energy, date) {
                            notificationFactory.createEnergyLevelChangeNotification(level.asInt, it)
                        }
                    }
            }
        }

    /**
     * A single reminder at the model's next reminder date for this flow, or null when that date is
     * absent.
     */
    private val pierreFabreNotifs = observe {
        val pierreFabreNextReminderDate = model.pierreFabreNextReminderDate
        if (pierreFabreNextReminderDate != null)
            notificationFactory.createPierreFabreReminder(pierreFabreNextReminderDate)
        else
            null
    }

    /**
     * Weekly reminder to split saved money among in-progress money goals. Nothing is planned
     * without such goals or when less than 1 unit is waiting to be split.
     */
    private val moneyToSplitReminderNotification = observe {
        val currentMoneyGoals = model.moneyGoals.filter { it.status == PersonalGoalStatus.inProgress }
        // Reads the system clock directly rather than model.now.
        val now = Instant.now()
        when {
            currentMoneyGoals.isEmpty()                   -> {null}
            model.savedMoneyToSplit(now, null) < 1        -> {null}
            else                                          ->
                notificationFactory.createMoneyToSplitReminderNotification(
                    currentMoneyGoals,
                    time = currentMoneyGoals.fold(currentMoneyGoals.first().creationDate) { lowest, g ->
                        g.creationDate.let { if (lowest > it) it else lowest }
                    }.kwit.let {
                        // Starts from the earliest creation date among the goals and steps in
                        // whole weeks. Because of the do-while at least one week is always added,
                        // and the first week ending more than 2 minutes from now is kept. Example:
                        // created 10 days ago, +7 is still past, so +14 is used, 4 days ahead.
                        var date = it
                        do {
                            date += 1.weeks
                        } while (date < now + 2.minutes)
                        date
                    },
                    model.displayName ?: "Kwitter"
                )
        }
    }

    /**
     * Grouped notifications for personal goals that become unlockable, each timed at the goal's
     * unlockable date; goals without one are skipped by the factory through the null date.
     */
    private val unlockablePersonalGoalsNotifications = observe {
        notificationFactory.createPersonalGoalTimeNotifications(
            KwitNotifications.PERSONAL_GOAL_PROGRESS_UNLOCKABLE_ID,
            model.displayName ?: "",
            "PERSONAL_GOAL_PROGRESS_UNLOCKABLE_",
            model.personalGoals,
            notifDate = { it.unlockableDate?.kwit },
            singleText = { "personalGoalsType${it.type.name.capitalizedAscii}UnlockableNotifBody".localized },
            multitext = {
                if (it.all { goal -> goal !is PersonalGoalTime }) getLocalized(R.string.personalGoalsTypeMoneyUnlockableGroupedNotifBody)
                else getLocalized(R.string.personalGoalsUnlockableGroupedNotifBody)
            }
        )
    }

    /**
     * Halfway notifications for time goals, at each goal's halfway date.
     */
    private val halfwayPersonalGoalsNotifications = observe {
        notificationFactory.createPersonalGoalTimeNotifications(
            KwitNotifications.PERSONAL_GOAL_PROGRESS_HALFWAY_ID,
            model.displayName ?: "",
            "PERSONAL_GOAL_PROGRESS_HALFWAY_",
            model.timeGoals,
            notifDate = { (it as? PersonalGoalTime)?.halfway?.kwit },
            singleText = { "personalGoalsTypeTimeHalfwayNotifBody${it.hashCode().modulo(2) + 1}".localized },
            multitext = { "personalGoalsTypeTimeHalfwayGroupedNotifBody${it.hashCode().modulo(2) + 1}".localized }
        )
    }

    /**
     * Reminder for goals still unlockable one week (7 × 24 × 3600 = 604800 s) after their
     * unlockable date.
     */
    private val unlockableReminderPersonalGoalsNotifications = observe {
        notificationFactory.createPersonalGoalTimeNotifications(
            KwitNotifications.PERSONAL_GOAL_PROGRESS_UNLOCKABLE_REMINDER_ID,
            model.displayName ?: "",
            "PERSONAL_GOAL_PROGRESS_REMINDER_",
            model.personalGoals,
            notifDate = { it.unlockableDate?.plusSeconds(7L * 24 * 3600)?.kwit },
            singleText = { getLocalized(R.string.personalGoalsUnlockableReminderNotifBody) },
            multitext = { getLocalized(R.string.personalGoalsUnlockableReminderGroupedNotifBody) }
        )
    }

    /**
     * Wires every observed group to the local notification store. setAll replaces everything under
     * a key prefix; set replaces one key. The prefixes passed here must match those the factory
     * receives for personal goals, or old entries are not replaced.
     */
    fun setup() {
        unlockablePersonalGoalsNotifications.onChange(callbacks) {
            localNotifs.setAll("PERSONAL_GOAL_PROGRESS_UNLOCKABLE_", it)
        }
        unlockableReminderPersonalGoalsNotifications.onChange(callbacks) {
            localNotifs.setAll("PERSONAL_GOAL_PROGRESS_REMINDER_", it)
        }
        halfwayPersonalGoalsNotifications.onChange(callbacks) {
            localNotifs.setAll("PERSONAL_GOAL_PROGRESS_HALFWAY_", it)
        }
        moneyToSplitReminderNotification.onChange(callbacks) {
            localNotifs.set("REMIND_MONEY_TO_SPLIT", it)
        }

        periodicOfferNotifications.onChange(callbacks) {
            localNotifs.setAll("OFFER_PERIODIC_", it)
        }

        winbackNotification.onChange(callbacks) {
            // listOfNotNull turns a missing winback notification into an empty list, clearing the
            // prefix.
            localNotifs.setAll("OFFER_WINBACK_", listOfNotNull(it))
        }

        welcomeNotifications.onChange(callbacks) {
            localNotifs.setAll("OFFER_WELCOME_", it)
        }

        nrtRemindersNotifications.onChange(callbacks) {
            localNotifs.setAll("NRT_REMINDER_", it)
        }

        userLogARelapse.onChange(callbacks) {
            localNotifs.setAll("USER_LOG_RELAPSE_", it)
        }
        userNeverLoggedCraving.onChange(callbacks) {
            localNotifs.setAll("USER_NEVER_LOGGED_CRAVING_", it)
        }
        userStillNotPremium.onChange(callbacks) {
            localNotifs.setAll("USER_STILL_NOT_PREMIUM_", it)
        }

        pierreFabreNotifs.onChange(callbacks) {
            // Same pattern as the winback notification: a null reminder clears this key.
            localNotifs.setAll("PIERRE_FABRE", listOfNotNull(it))
        }

        // Goal-unlocked notifications for up to 30 upcoming goals, walked from last to first. Each
        // date is moved out of the night (later = true), and an event is kept only when its date
        // is strictly before the previously kept date minus 2 s. Index 0 gets a single-goal
        // notification; any later index gets a grouped one counting index+1 goals. Example with
        // dates 08:00, 08:00, 09:00: index 2 is kept (count 3), index 1 at 08:00 is kept (count
        // 2), and index 0 is dropped because 08:00 is not before 07:59:58.
        model.next30SortedAccessibleUnlockableGoals.onChange(callbacks) { nextEvents ->
            var previousSchedulingDate: Instant = Instant.MAX
            localNotifs.setAll("GOAL_UNLOCKED_", nextEvents.indices.reversed().mapNotNull { index ->
                nextEvents[index].let { (goal, nextRange) ->
                    val schedulingDate = nextRange.notAtNight(later = true)
                    if (schedulingDate < previousSchedulingDate) {
                        previousSchedulingDate = (schedulingDate - 2.seconds)  // keeps the scheduled dates strictly apart
                        if (index == 0) {
                            notificationFactory.createGoalUnlockedNotification(schedulingDate, goal)
                        } else {
                            notificationFactory.createMultipleGoalsUnlockedNotification(schedulingDate, unlockableCount = index+1)
                        }
                    } else null
                }
            })
        }

        // BPCO uses one fixed key, since at most one reminder exists.
        bpcoNotif.onChange(callbacks) {
            localNotifs.set("BPCO", it)
        }

        // SMOKING STATUS
        smokingStatusNotif.onChange(callbacks) {
            localNotifs.set("SMOKING_STATUS_REMINDER", it)
        }

        dailyCheckinNotifs.onChange(callbacks) { localNotifs.setAll("DAILY_CHECKIN_",it) }
        dailyAffirmationNotifs.onChange(callbacks) { localNotifs.setAll("DAILY_AFFIRMATION_",it) }

        // Each energy level is stored under its own key from keyForEnergy, so levels replace only
        // their own entry.
        energyGainNotifs.forEach { (level, obsNotif) ->
            obsNotif.onChange(callbacks) { localNotifs.set(KwitNotificationFactory.keyForEnergy(level.asInt), it) }
        }
    }

    /**
     * Debug mode reads the day count as minutes (2 days become 2 minutes after the event).
     * Otherwise the duration is added and the next occurrence of the given hour at :00:00 is
     * taken; for example a 15:00 event, 1 day and 9h give 09:00 two days later.
     */
    private fun getReminderDate(referenceEventDate: Instant, duration: Duration, reminderHour: Hour): Instant {
        return if (model.useDebugDurations)
            referenceEventDate.plus(duration.countAsInt.minutes)
        else
            (referenceEventDate.plus(duration).toZonedDateTime().nextOccurrenceOf(TimeOfDay(reminderHour.asInt, 0, 0)).instant)
    }

    /**
     * Supplies the Formatters interface with the app's current locale.
     */
    override val locale get() = app.locale

    /**
     * Builds title and text through the i18n notification helper; the analytics label joins the
     * offer, "Offer" and the type as strings.
     */
    private fun createOfferNotif(date: Instant, type: OfferNotifType, reductionPercentage: String, offer: PremiumOffer): Notification? {
        val n = notification(offer, type, model.displayName, reductionPercentage)
        return notificationFactory.createOfferNotif(
            date = date,
            title = n.title,
            text = n.content,
            analytics = "$offer" + "Offer" + type,
            offer, type
        )
    }

    /** Builds the notification unless its category's notifications are disabled. */
    private inline fun notif(category: Category?, time: Instant, build: (Instant)->Notification?): Notification? =
        if (category != null && !localState.notifsEnabled(category).get()) null else build(time)

    /**
     * The check-in reminder fires on the given day at time t in the local zone, identified by
     * day.asInt.
     */
    private fun dailyCheckinNotif(t: TimeOfDay, day: LocalDate) =
        notif(Category.dailyCheckin, day.at(t).atZone().instant) {
            notificationFactory.createDailyCheckinReminder(day.asInt, it, t, model.displayName)
        }

    /**
     * The affirmation fires at the first hour of the default daytime range on the given day.
     */
    private fun dailyAffirmationNotif(day: LocalDate) =
        notif(Category.dailyAffirmation, day.at(Hour(ZonedDateTime.defaultDaytimeRange.first)).atZone().instant) {
            notificationFactory.createDailyAffirmationReminder(day.asInt, it)
        }

    /**
     * Notification ids and channels shared with the notification factory.
     */
    companion object {
        const val GOAL_UNLOCKED_ID = 10000
        const val SPECIAL_OFFER_ID = 10003
        const val REMIND_DAILY_CHECKIN_ID = 10004
        const val REMIND_DAILY_AFFIRMATION_ID = 10005
        const val REMIND_PATCH_ID = 10006
        const val REMIND_VAPE_ID = 10007
        const val REMIND_GUM_ID = 10008
        const val REMIND_RELAPSE_ID = 10009
        const val REMIND_PREMIUM_ID = 10010
        const val REMIND_LOG_CRAVING_ID = 10011
        const val REMIND_SMOKING_STATUS_ID = 10012
        const val REMIND_LOZENGE_ID = 10013
        const val PIERRE_FABRE_REMINDER_ID = 10014
        const val REMIND_MONEY_TO_SPLIT_ID = 10015
        const val PERSONAL_GOAL_PROGRESS_HALFWAY_ID = 10016
        const val PERSONAL_GOAL_PROGRESS_UNLOCKABLE_ID = 10017
        const val PERSONAL_GOAL_PROGRESS_UNLOCKABLE_REMINDER_ID = 10018
        const val ENERGY_LEVEL_CHANGED_ID = 10001
        const val BPCO_REMINDER_ID = 20000

        /**
         * Looks up the key "notificationChannel" plus the capitalized name, so progress reads
         * notificationChannelProgress, and falls back to the raw channel name when no text exists.
         */
        fun getChannelDescription(channel: NotificationChannel): String =
            "notificationChannel${channel.name.capitalizedAscii}".localizedOrNull() ?: channel.name

        @JvmField val progress = NotificationChannel("progress", false)
        @JvmField val news = NotificationChannel("news", false)
        @JvmField val reminder = NotificationChannel("reminder", false)
        /**
         * Every channel defined above.
         */
        @JvmField val allChannels = arrayOf(progress, news, reminder)
    }
}
