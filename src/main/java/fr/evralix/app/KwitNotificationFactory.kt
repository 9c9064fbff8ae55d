/*
 * Builds local notification objects for the app's reminders, progress events, offers and
 * personal-goal dates. Each public create method picks a deterministic string key, a numeric id, a
 * channel, localized title and body text, an analytics label and an in-app action, then funnels
 * them into createNotification. That method shifts the time with notAtNight(true) and turns the
 * action into a map with the analytics label. The companion holds the key prefixes and key
 * builders, and the file-level extensions give each substitute type its analytics label and
 * numeric id.
 */
package fr.evralix.app

import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.android.extensions.put
import fr.evralix.app.OutsideAction.ActionShowBpcoSurvey
import fr.evralix.app.OutsideAction.ActionShowConsultationReminder
import fr.evralix.app.OutsideAction.ActionShowDailyAffirmation
import fr.evralix.app.OutsideAction.ActionShowDailyCheckin
import fr.evralix.app.OutsideAction.ActionShowDashboard
import fr.evralix.app.OutsideAction.ActionShowGoalCategory
import fr.evralix.app.OutsideAction.ActionShowNextGoal
import fr.evralix.app.OutsideAction.ActionShowPaywall
import fr.evralix.app.OutsideAction.ActionShowPersonalGoal
import fr.evralix.app.OutsideAction.ActionShowPlusScreen
import fr.evralix.app.OutsideAction.ActionShowStats
import fr.evralix.app.i18n.dailyCheckinNotifText
import fr.evralix.app.i18n.string
import fr.evralix.app.ui.KwitAppMinimal
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.applib.facades.Notification
import fr.evralix.applib.facades.NotificationChannel
import fr.evralix.model.OfferNotifType
import fr.evralix.model.PaywallSource
import fr.evralix.model.PaywallType
import fr.evralix.model.PeriodicOffer
import fr.evralix.model.PersonalGoal
import fr.evralix.model.PersonalGoalStatus
import fr.evralix.model.PremiumOffer
import fr.evralix.model.Statistic
import fr.evralix.model.SubstituteTypeClass
import fr.evralix.model.WelcomeOffer
import fr.evralix.model.WinbackOffer
import fr.evralix.model.goals.Goal
import fr.evralix.stdlib.Formatters
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.Locale
import fr.evralix.stdlib.TimeOfDay
import fr.evralix.stdlib.assertionFailed

class KwitNotificationFactory(private val minimal: KwitAppMinimal): Formatters {
	/**
	 * Satisfies Formatters with a getter, so the locale is read from minimal on every access
	 * rather than captured once.
	 */
	override val locale: Locale get() = minimal.locale

	/**
	 * Single exit point for every builder here: the time goes through notAtNight(true), the colour
	 * and icon come from the theme and from minimal, and a null outsideAction yields a null
	 * payload instead of a map.
	 */
	fun createNotification(key: String, time: Instant, id: Int, channel: NotificationChannel, title: String?, text: String?, analytics: String, outsideAction: OutsideAction?) = Notification(time.notAtNight(true), key, channel, id, title, text, ClearTheme.notifColor, minimal.androidNotifIconRes, outsideAction?.toMap(analytics))

	fun createOfferNotif(date: Instant, title: String, text: String, analytics: String, offer: PremiumOffer, type: OfferNotifType): Notification {
		val source = PaywallSource.get(offer, type)
		// If assertionFailed returns instead of throwing, the elvis below still yields
		// PaywallSource.notification, so a notification is built in either case.
		if (source == null) assertionFailed(NullPointerException("source not found for offer=$offer type=$type "))
		// Offer notifications share id 10003 and the news channel, and they are told apart by the
		// key, for example OFFER_WELCOME_ plus offer name, underscore and type name.
		return createNotification(keyFor(offer, type), date, 10003, KwitNotifications.news, title, text, analytics,
			OutsideAction.ActionShowPaywall(null, targetOffer = offer,
				source = source ?: PaywallSource.notification))
	}

	/**
	 * The key comes from the day number and the substitute type, and the id and analytics label
	 * come from the per-type extensions at the end of the file.
	 */
	fun createNrtReminderNotification(dayNumber: Int, key: String, time: Instant, content: String, substituteType: SubstituteTypeClass): Notification =
		createNotification(keyForNrtReminder(dayNumber, substituteType), time, substituteType.notificationTypeId, KwitNotifications.reminder, "", content, substituteType.analyticsKey, ActionShowPlusScreen)

	fun createRelapseNotification(dayNumber: Int, time: Instant, content: String): Notification =
		createNotification(keyForUserLogRelapse(dayNumber), time, 10009, KwitNotifications.reminder, "", content, "relapse", ActionShowDashboard)

	fun createCravingNotification(dayNumber: Int, time: Instant, content: String): Notification =
		createNotification(keyForUserNeverLoggedCraving(dayNumber), time, 10011, KwitNotifications.reminder, "", content, "logCraving", ActionShowPlusScreen)

	fun createPremiumNotification(dayNumber: Int, time: Instant, content: String): Notification =
		createNotification(keyForUserStillNotPremium(dayNumber), time, 10010, KwitNotifications.reminder, "", content, "user_not_premium", ActionShowPaywall(PaywallType.classic, null, PaywallSource.notification))

	fun createSmokingStatusNotification(time: Instant): Notification =
		createNotification(SMOKING_STATUS_REMINDER, time, 10012, KwitNotifications.reminder, "", getLocalized(R.string.smokingStatusNotificationText), "smokingStatusReminder", ActionShowDashboard)

	/**
	 * Always uses the count-1 key, so it matches the key createMultipleGoalsUnlockedNotification
	 * would build for a count of 1, and both use id 10000.
	 */
	fun createGoalUnlockedNotification(time: Instant, goal: Goal<*>): Notification =
		createNotification(keyForGoalUnlocked(1), time, 10000, KwitNotifications.progress, getLocalized(R.string.notifGoalTitle),
		getLocalized(R.string.notifGoalRichHeader).put("category", goal.category.string), "goal", ActionShowGoalCategory(goal.category))

	/**
	 * The goal count appears twice: in the key, for example GOAL_UNLOCKED_3, and formatted into
	 * the body text.
	 */
	fun createMultipleGoalsUnlockedNotification(time: Instant, unlockableCount: Int): Notification =
		createNotification(keyForGoalUnlocked(unlockableCount), time, 10000, KwitNotifications.progress, getLocalized(R.string.notifGoalGroupedTitle),
		        getLocalized(R.string.notifGoalGroupedBody).put("goals", unlockableCount.formatted()), "groupedGoals", ActionShowNextGoal)

	/**
	 * This method and the doctor reminder below share the constant key BPCO and id 20000, so only
	 * their texts and analytics labels differ.
	 */
	fun createBPCOSurveyReminderNotification(time: Instant): Notification =
		createNotification(BPCO, time, 20000, KwitNotifications.reminder, getLocalized(R.string.bpcoSurveyNotifHeader),
		getLocalized(R.string.bpcoSurveyNotifBody), "bpcoSurveyReminder", outsideAction = ActionShowBpcoSurvey)

	fun createBPCODoctorReminderNotification(time: Instant): Notification =
		createNotification(BPCO, time, 20000, KwitNotifications.reminder, getLocalized(R.string.bpcoMeetDoctorReminderNotifHeader),
		getLocalized(R.string.bpcoMeetDoctorReminderNotifBody), "bpcoMeetDoctorReminder", outsideAction = ActionShowBpcoSurvey)

	fun createDailyCheckinReminder(date: Int, time: Instant, period: TimeOfDay, displayName: String?): Notification {
		// A null display name becomes an empty string, and the morning flag of the period selects
		// which text variant is produced.
		val titled = dailyCheckinNotifText(date, period.isMorning(), displayName ?: "")
		return createNotification(keyForDailyCheckin(date), time, 10004, KwitNotifications.reminder,
		        titled.title, titled.content, "dailyCheckin", ActionShowDailyCheckin)
	}

	fun createPierreFabreReminder(time: Instant): Notification =
		createNotification(PIERRE_FABRE, time, 10014, KwitNotifications.reminder, getLocalized(R.string.pierreFabreMeetDoctorReminderNotifHeader),
		        getLocalized(R.string.pierreFabreMeetDoctorReminderNotifBody), "pierreFabreMeetDoctorReminder", outsideAction = ActionShowConsultationReminder)

	fun createDailyAffirmationReminder(date: Int, time: Instant): Notification {
		return createNotification(keyForDailyAffirmation(date), time, 10005, KwitNotifications.reminder,
		        null, getLocalized(R.string.dailyAffirmationNotifBody), "dailyAffirmation", ActionShowDailyAffirmation)
	}

	fun createEnergyLevelChangeNotification(level: Int, time: Instant): Notification =
		createNotification(keyForEnergy(level), time, 10001, KwitNotifications.progress, Statistic.energy.string, getLocalized(R.string.notifEnergy), "energy", ActionShowStats)

	/**
	 * singleOrNull returns null both for an empty list and for two or more goals, so the per-user
	 * header and the multiple-goals body cover those cases, while exactly one goal gets its name
	 * in the header.
	 */
	fun createMoneyToSplitReminderNotification(goals: List<PersonalGoal>, time: Instant, userName: String): Notification {
		val goal = goals.singleOrNull()
		// The analytics label is empty here, and the action carries the single goal's creation
		// date, or null when there is no single goal.
		return createNotification(REMIND_MONEY_TO_SPLIT, time, 10015, KwitNotifications.reminder,
		        if (goal == null) getLocalized(R.string.personalGoalsUserNameNotifHeader).put("username", userName) else getLocalized(R.string.personalGoalsGoalNameNotifHeader).put("goalName", goal.name),
		        if (goal == null) getLocalized(R.string.personalGoalsMoneyToSplitReminderMultipleGoalsNotifBody) else getLocalized(R.string.personalGoalsMoneyToSplitReminderSingleGoalNotifBody),
		        "", ActionShowPersonalGoal(goal?.creationDate))
	}

	// Groups instants by local date and half-day (morning / afternoon)
	private val Instant.personalGoalDateGroup: Long
		get() {
			// Hour division gives 0 for hours 0 to 11 and 1 for 12 to 23, so the key is the date
			// integer times ten plus that half. For a date value D, 09:00 gives D*10 and 15:00
			// gives D*10+1.
			val zonedDateTime = notAtNight(true).toZonedDateTime()
			return zonedDateTime.localDate.asInt * 10L + zonedDateTime.hour.asInt / 12
		}

	/**
	 * Makes one notification per half-day group with id as the shared id and prefix plus the group
	 * number as the key. Each later notification also covers the goals of every earlier group.
	 */
	fun createPersonalGoalTimeNotifications(
		id: Int,
		userName: String,
		prefix: String,
		allGoals: List<PersonalGoal>,
		notifDate: (PersonalGoal) -> Instant?,
		singleText: (PersonalGoal) -> String,
		multitext: (List<PersonalGoal>) -> String,
	): List<Notification> {
		// Completed goals and goals whose date lambda returns null fall under the null key.
		// sortedBy places that null key first, and the loop below skips it. The other groups come
		// in ascending group number.
		val notificationsByGroup = allGoals
			.groupBy { goal -> if (goal.status == PersonalGoalStatus.completed) null else notifDate(goal)?.notAtNight(true)?.personalGoalDateGroup }
			.entries
			.sortedBy { (key, _) -> key }
		// Goals accumulate across groups, so each notification also covers the goals of earlier groups
		val combinedList = mutableListOf<PersonalGoal>()
		val notifications = notificationsByGroup
			.mapNotNull { (key, value) ->
				key ?: return@mapNotNull null
				// Goals are never removed from combinedList, so it grows with each group in key
				// order.
				combinedList.addAll(value)
				// Non-null only while exactly one goal has been gathered, which can happen only in
				// the first group that is kept.
				val singleGoal = combinedList.singleOrNull()
				// The time is the latest adjusted date among all gathered goals. Example: goal A
				// in the morning of day D and goal B that afternoon give two notifications. The
				// first uses key prefix+D*10 with A's name header and singleText(A). The second
				// uses prefix+(D*10+1) with the user-name header and multitext([A, B]).
				createNotification(prefix + key, combinedList.mapNotNull(notifDate).map { it.notAtNight(true) }.maxOrNull() ?: return@mapNotNull null, id, KwitNotifications.reminder,
					if (singleGoal != null) getLocalized(R.string.personalGoalsGoalNameNotifHeader).put("goalName", singleGoal.name) else getLocalized(R.string.personalGoalsUserNameNotifHeader).put("username", userName),
					if (singleGoal != null) singleText(singleGoal) else multitext(combinedList), "personalGoals", ActionShowPersonalGoal(singleGoal?.creationDate))
			}
		// Can be empty when every goal is completed or has no date.
		return notifications
	}

	/**
	 * Keys built here are the identities of the notifications, so a builder called again with the
	 * same inputs yields the same key.
	 */
	companion object {
		const val USER_LOG_RELAPSE_PREFIX: String = "USER_LOG_RELAPSE_"
		const val USER_NEVER_LOGGED_CRAVING_PREFIX: String = "USER_NEVER_LOGGED_CRAVING_"
		const val USER_STILL_NOT_PREMIUM_PREFIX: String = "USER_STILL_NOT_PREMIUM_"
		const val NRT_REMINDER_PREFIX: String = "NRT_REMINDER_"
		const val ENERGY_PREFIX: String = "ENERGY_"
		const val DAILY_CHECKIN_PREFIX: String = "DAILY_CHECKIN_"
		const val DAILY_AFFIRMATION_PREFIX: String = "DAILY_AFFIRMATION_"
		const val GOAL_UNLOCKED_PREFIX: String = "GOAL_UNLOCKED_"
		const val WELCOME_OFFER_PREFIX: String = "OFFER_WELCOME_"
		const val WINBACK_OFFER_PREFIX: String = "OFFER_WINBACK_"
		const val PERIODIC_OFFER_PREFIX: String = "OFFER_PERIODIC_"
		const val BPCO: String = "BPCO"
		const val PIERRE_FABRE: String = "PIERRE_FABRE"
		const val SMOKING_STATUS_REMINDER: String = "SMOKING_STATUS_REMINDER"
		const val REMIND_MONEY_TO_SPLIT: String = "REMIND_MONEY_TO_SPLIT"
		const val PERSONAL_GOAL_PROGRESS_UNLOCKABLE_PREFIX: String = "PERSONAL_GOAL_PROGRESS_UNLOCKABLE_"
		const val PERSONAL_GOAL_PROGRESS_HALFWAY_PREFIX: String = "PERSONAL_GOAL_PROGRESS_HALFWAY_"
		const val PERSONAL_GOAL_PROGRESS_REMINDER_PREFIX: String = "PERSONAL_GOAL_PROGRESS_REMINDER_"
		/**
		 * Common start of the three offer prefixes above.
		 */
		const val OFFER_PREFIX: String = "OFFER_"

		/**
		 * Example: day 3 with patchTC gives NRT_REMINDER_patchTC_D3.
		 */
		fun keyForNrtReminder(dayNumber: Int, substituteType: SubstituteTypeClass) = "${NRT_REMINDER_PREFIX}${substituteType.name}_D$dayNumber"
		fun keyForUserLogRelapse(dayNumber: Int) = USER_LOG_RELAPSE_PREFIX + "D$dayNumber"
		fun keyForUserNeverLoggedCraving(dayNumber: Int) = USER_NEVER_LOGGED_CRAVING_PREFIX + "D$dayNumber"
		fun keyForUserStillNotPremium(dayNumber: Int) = USER_STILL_NOT_PREMIUM_PREFIX + "D$dayNumber"
		fun keyForEnergy(level: Int): String {
			return "$ENERGY_PREFIX$level"            }
		fun keyForDailyCheckin(date: Int): String = "$DAILY_CHECKIN_PREFIX$date"
		fun keyForDailyAffirmation(date: Int): String = "$DAILY_AFFIRMATION_PREFIX$date"
		fun keyForGoalUnlocked(count: Int) = "${GOAL_UNLOCKED_PREFIX}$count"
		/**
		 * The when has no else branch, so a new PremiumOffer subtype must be given a prefix here
		 * before this compiles.
		 */
		fun keyFor(offer: PremiumOffer, type: OfferNotifType): String {
			val prefix = when (offer) {
				is WelcomeOffer -> WELCOME_OFFER_PREFIX
				is WinbackOffer -> WINBACK_OFFER_PREFIX
				is PeriodicOffer -> PERIODIC_OFFER_PREFIX
			}
			// The char template inserts a single underscore between the offer name and the
			// notification type name.
			return "$prefix${offer.name}${'_'}${type.name}"
		}
	}
}

/**
 * Gives the analytics label that createNrtReminderNotification attaches to each substitute type.
 * The when lists every type, so a new type needs a branch both here and in notificationTypeId.
 */
val SubstituteTypeClass.analyticsKey: String get() = when (this) {
    SubstituteTypeClass.vapeTC -> "logStartVapeRefill"
    SubstituteTypeClass.patchTC -> "logPatch"
    SubstituteTypeClass.gumTC -> "logGum"
    SubstituteTypeClass.lozengeTC -> "logLozenge"
}

/**
 * Each substitute type gets a distinct id, and none of these four values is used by the other
 * builders in this file.
 */
val SubstituteTypeClass.notificationTypeId: Int get() = when (this) {
    SubstituteTypeClass.vapeTC -> 10007
    SubstituteTypeClass.patchTC -> 10006
    SubstituteTypeClass.gumTC -> 10008
    SubstituteTypeClass.lozengeTC -> 10013
}
