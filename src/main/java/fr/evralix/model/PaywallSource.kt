/*
 * Enumerates the places a paywall can be opened from and maps each one to a Feature through an
 * exhaustive when. Offer notification sources follow the pattern offer name, then Available or
 * AboutToEnd, then Notification. The companion get rebuilds that name as a string to turn a
 * PremiumOffer and an OfferNotifType into a source. values() is cached once and scanned linearly
 * for that lookup.
 */
package fr.evralix.model

enum class PaywallSource {
	accountCreated, profile, goals, diary, personalGoals, lifetimeSettings, cpPreparation, explore, communitySupportGroup, communityExpertChat, community, noMoreFree, noMoreFreeDeeplink,
	welcomeAnnually, welcomeAnnuallyAvailableNotification, welcomeAnnuallyAboutToEndNotification,
	welcomeWeekly, welcomeWeeklyAvailableNotification, welcomeWeeklyAboutToEndNotification,
	blackFriday, blackFridayAvailableNotification, blackFridayAboutToEndNotification,
	/**
	 * The winback offers have no Available notification entries, so get returns null for those
	 * names.
	 */
	winbackAnnually, winbackQuarterly,
	winbackAnnuallyAboutToEndNotification, winbackQuarterlyAboutToEndNotification,
	midJanuary, midJanuaryAvailableNotification, midJanuaryAboutToEndNotification,
	endJanuary, endJanuaryAvailableNotification, endJanuaryAboutToEndNotification,
	midMonth, midMonthAvailableNotification, midMonthAboutToEndNotification,
	endMonth, endMonthAvailableNotification, endMonthAboutToEndNotification,
	gex99cts, accountDeletion,

	dashboard, diaryHistory, stats, nrt, breathingExercise, dailyAffirmation, cpPreparationS2, widget,
	standardDeeplink, nrtDeeplink, standardPromotedIAP,
	notification,  // Base notification
	generic,
	xpGain,
	unsubscribe,
	;

	companion object {
		@JvmField val values = values()

		// Looks up the notification source named after the offer and the notification type
		operator fun get(offer: PremiumOffer, type: OfferNotifType): PaywallSource? {
			// Example: an offer named midMonth with AboutToEnd builds
			// midMonthAboutToEndNotification. The match is exact and case-sensitive, so an offer
			// whose name differs from these entries gets null.
			val str = offer.name + type.name + "Notification"
			return values.find { it.name == str }
		}
	}

	/**
	 * The when has no else branch, so adding an entry won't compile until it is mapped here. Most
	 * entries map to Generic, including every offer and notification source.
	 */
	val feature: Feature get() = when (this) {
		PaywallSource.accountCreated -> Feature.Generic
		PaywallSource.profile -> Feature.Generic
		PaywallSource.goals -> Feature.Generic
		PaywallSource.diary -> Feature.Generic
		PaywallSource.personalGoals -> Feature.PersonalGoals
		PaywallSource.lifetimeSettings -> Feature.Generic
		// cpPreparation maps to CPPreparation, while cpPreparationS2 further down falls to
		// Generic.
		PaywallSource.cpPreparation -> Feature.CPPreparation
		PaywallSource.welcomeAnnually -> Feature.Generic
		PaywallSource.welcomeAnnuallyAvailableNotification -> Feature.Generic
		PaywallSource.welcomeAnnuallyAboutToEndNotification -> Feature.Generic
		PaywallSource.welcomeWeekly -> Feature.Generic
		PaywallSource.welcomeWeeklyAvailableNotification -> Feature.Generic
		PaywallSource.welcomeWeeklyAboutToEndNotification -> Feature.Generic
		PaywallSource.blackFriday -> Feature.Generic
		PaywallSource.blackFridayAvailableNotification -> Feature.Generic
		PaywallSource.blackFridayAboutToEndNotification -> Feature.Generic
		PaywallSource.winbackAnnually -> Feature.Generic
		PaywallSource.winbackQuarterly -> Feature.Generic
		PaywallSource.winbackAnnuallyAboutToEndNotification -> Feature.Generic
		PaywallSource.winbackQuarterlyAboutToEndNotification -> Feature.Generic
		PaywallSource.midJanuary -> Feature.Generic
		PaywallSource.midJanuaryAvailableNotification -> Feature.Generic
		PaywallSource.midJanuaryAboutToEndNotification -> Feature.Generic
		PaywallSource.endJanuary -> Feature.Generic
		PaywallSource.endJanuaryAvailableNotification -> Feature.Generic
		PaywallSource.endJanuaryAboutToEndNotification -> Feature.Generic
		PaywallSource.midMonth -> Feature.Generic
		PaywallSource.midMonthAvailableNotification -> Feature.Generic
		PaywallSource.midMonthAboutToEndNotification -> Feature.Generic
		PaywallSource.endMonth -> Feature.Generic
		PaywallSource.endMonthAvailableNotification -> Feature.Generic
		PaywallSource.endMonthAboutToEndNotification -> Feature.Generic
		PaywallSource.gex99cts -> Feature.Generic
		PaywallSource.accountDeletion -> Feature.Generic
		PaywallSource.dashboard -> Feature.Dashboard
		PaywallSource.diaryHistory -> Feature.Diary
		PaywallSource.stats -> Feature.Stats
		PaywallSource.nrt -> Feature.Substitutes
		PaywallSource.breathingExercise -> Feature.BreathingExercises
		PaywallSource.dailyAffirmation -> Feature.DailyAffirmation
		PaywallSource.cpPreparationS2 -> Feature.Generic
		PaywallSource.widget -> Feature.Generic
		PaywallSource.standardDeeplink -> Feature.Generic
		// nrtDeeplink shares Substitutes with nrt, while standardDeeplink and noMoreFreeDeeplink
		// map to Generic.
		PaywallSource.nrtDeeplink -> Feature.Substitutes
		PaywallSource.standardPromotedIAP -> Feature.Generic
		PaywallSource.notification -> Feature.Generic

		PaywallSource.explore -> Feature.Explore
		PaywallSource.communitySupportGroup -> Feature.CommunitySupportGroup
		PaywallSource.communityExpertChat -> Feature.CommunityExpertChat
		PaywallSource.community -> Feature.Generic
		// noMoreFree gets its own feature, unlike its deeplink variant.
		PaywallSource.noMoreFree -> Feature.NoMoreFree
		PaywallSource.noMoreFreeDeeplink -> Feature.Generic
		PaywallSource.generic -> Feature.Generic

		// xpGain and unsubscribe belong to no offer; only xpGain gets a dedicated feature.
		PaywallSource.xpGain -> Feature.XpGain
		PaywallSource.unsubscribe -> Feature.Generic
	}
}

/** The paywall source an offer is shown from when no screen asks for it: its [defaultPaywallSource]. */
fun getDefaultPaywallSource(offer: PremiumOffer): PaywallSource = offer.defaultPaywallSource
