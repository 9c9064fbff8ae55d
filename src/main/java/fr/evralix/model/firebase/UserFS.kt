/*
 * Describes the Firebase layout of a user record as nested FirSchema objects, whose properties
 * mostly pair a node with a converter: string, int, instant, enumList over an enum's entries,
 * dictionary with key and value converters, or a nested schema. UserFS is the root. Nested objects
 * describe sub-nodes, either directly (partners, community, trophies, ui) or as dictionary values
 * through obj<...>(). The CP tree runs programs → ProgramFS.phases → PhaseFS.steps →
 * StepFS.activities → ActivityFS.pages → PageFS, and every level except PageFS inherits start and
 * end from CPNodeFS. A few properties name their node explicitly instead of going through
 * delegation: exploreForMisc, the numbered reminder maps and the onboarding date map.
 */
package fr.evralix.model.firebase

import fr.evralix.android.features.profile.ReasonToChange
import fr.evralix.android.features.trophies.model.TrophyProgressType
import fr.evralix.android.features.trophies.model.TrophyType
import fr.evralix.model.CPOnboardingType
import fr.evralix.model.Confidence
import fr.evralix.model.DosageUnit
import fr.evralix.model.Effort
import fr.evralix.model.EmailType
import fr.evralix.model.NotificationStatus
import fr.evralix.model.OnboardingType
import fr.evralix.model.PersonalGoalIcon
import fr.evralix.model.PersonalGoalType
import fr.evralix.model.SmokingStatus
import fr.evralix.model.SubstituteType
import fr.evralix.model.WelcomeOffer
import fr.evralix.model.WhatsNewTopic
import fr.evralix.model.community.CommunityNotifType
import fr.evralix.model.cp.CPActivity
import fr.evralix.model.cp.CPPage
import fr.evralix.model.cp.CPPhase
import fr.evralix.model.cp.CPStep
import fr.evralix.model.cp.Program
import fr.evralix.model.cp.SkipCPReason
import fr.evralix.model.explore.ExploreArticleId
import fr.evralix.model.explore.ExploreSubcategoryId
import fr.evralix.model.goals.GoalKey
import fr.evralix.model.goals.GoalStatus
import fr.evralix.stdlib.Adapter
import fr.evralix.stdlib.CreatedOn
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.OS
import fr.evralix.stdlib.business.CigaretteDelay
import fr.evralix.stdlib.business.PremiumModel
import fr.evralix.stdlib.business.UserAgeRange
import fr.evralix.stdlib.business.UserConcern
import fr.evralix.stdlib.business.UserMainChallenge
import fr.evralix.stdlib.business.UserTryCount
import fr.evralix.stdlib.datatypes.CurrencyCode
import fr.evralix.stdlib.extensions.ConstantProperty
import fr.evralix.stdlib.firebase.FirObj
import fr.evralix.stdlib.firebase.FirPath
import fr.evralix.stdlib.firebase.FirProp
import fr.evralix.stdlib.firebase.FirSchema
import fr.evralix.stdlib.firebase.PropImpl
import fr.evralix.stdlib.firebase.div
import fr.evralix.stdlib.firebase.property
import fr.evralix.stdlib.firebase.provideDelegate
import fr.evralix.stdlib.structures.FullEnumMap
import fr.evralix.stdlib.firebase.FirSchema.Companion.string
import fr.evralix.stdlib.firebase.FirSchema.Companion.int
import fr.evralix.stdlib.firebase.FirSchema.Companion.boolean
import fr.evralix.stdlib.firebase.FirSchema.Companion.float
import fr.evralix.stdlib.firebase.FirSchema.Companion.enumKey
import fr.evralix.stdlib.firebase.FirSchema.Companion.stringKey
import fr.evralix.stdlib.firebase.FirSchema.Companion.obj
import fr.evralix.stdlib.firebase.FirSchema.Companion.enumList
import fr.evralix.stdlib.firebase.FirSchema.Companion.indexEnum
import fr.evralix.stdlib.firebase.FirSchema.Companion.dictionary
import fr.evralix.stdlib.firebase.FirSchema.Companion.array

/**
 * Root schema of the user node; the nested schemas below are reached only through properties
 * declared here or through obj<...>() values.
 */
object UserFS: FirSchema {
	val createdOn by enumList(CreatedOn.entries)
	val os by enumList(OS.entries)
	val osVersion by string
	val appVersion by string
	val locale by string
	val tz by string
	val providerId by string
	@Deprecated("Do not write this, only read it, use providerId instead")
	val provider by string
	val partners by PartnersFS
	val tababox by TababoxFS
	val gympass by GympassFS
	val trophies by TrophiesFS
	val credits by int
	val displayName by string
	val email by string
	val photoUrl by string
	val deviceModel by string
	/**
	 * Maps each activated code string to an instant.
	 */
	val codeActivations by dictionary(
		key = stringKey(),
		value = instant
	)
	val referral by string
	val landmark by string
	val avatar by string
	val avatarBg by string
	/**
	 * Article ids are keys here, converted through ExploreArticleId.stringAdapter. Because
	 * exploreForMisc reads this same node as an ExploreForMiscFS object, its misc child lives
	 * beside these article entries.
	 */
	val explore by dictionary(
		key = ExploreArticleId.stringAdapter,
		value = instant
	)
	// Same "explore" node, read as an object holding the misc entry
	val exploreForMisc by ConstantProperty(PropImpl<UserFS, FirObj<ExploreForMiscFS>>("explore", obj()))
	val premiumModel by enumList(PremiumModel.entries)
	val currency by string
	val cigarettesPerPack by int
	val cigarettesPerDay by int
	val firstCigaretteDelay by enumList(CigaretteDelay.entries)
	val startSmokingAge by enumList(UserAgeRange.entries)
	val mainChallenge by enumList(UserMainChallenge.entries)
	val tryCount by enumList(UserTryCount.entries)
	/**
	 * birthYear and gender use the same year and genderConverter as TabadoFS, so both nodes share
	 * one encoding.
	 */
	val birthYear by year
	val gender by genderConverter
	/**
	 * Holds several concerns as an array, each converted with enumList over UserConcern entries.
	 */
	val concerns by array(enumList(UserConcern.entries))
	val reasonToChange by enumList(ReasonToChange.entries)
	val quitDate by instant
	val accountCreationDate by instant
	val isSockPuppet by boolean
	val lastConnection by instant
	val lastAffirmationDate by instant
	val notificationStatus by enumList(NotificationStatus.entries)
	val programs by dictionary(
		key = enumKey(Program.Id.entries),
		value = obj<ProgramFS>()
	)
	val personalGoals by dictionary(
		key = instantKey,
		value = obj<PersonalGoalFS>()
	)
	val goals by dictionary(
		key = GoalKey.StringConverter,
		value = obj<GoalFS>()
	)
	/**
	 * The end dates do not share one encoding: promoPro, patPro, mstPro, debugPro and revenueCat
	 * use epochMs, while the others use instant. A writer must use the converter declared on that
	 * exact field.
	 */
	val premiumEndDateEpoch by instant
	val winbackOfferStartDate by instant
	val promoProEndDate by epochMs
	val patProEndDate by epochMs
	val mstProEndDate by epochMs
	val tababoxProEndDate by instant
	val iTunesProEndDate by instant
	val playProEndDate by instant
	val luzStudyProEndDate by instant
	val isInLuzStudy by boolean
	val debugProEndDate by epochMs
	val revenueCatProEndDate by epochMs
	val gdprConsent by instant
	val community by CommunityFS
	val realmMigration by instant
	/**
	 * Unlike premiumEndDateEpoch just above, this end date is read through localDateTime.
	 */
	val premiumEndDate by localDateTime
	val premiumSubscriptionDate by instant
	val stripeProEndDate by instant
	val deletionDate by instant
	/**
	 * Holds a single deletion request, whereas unsubscription below keeps one request of the same
	 * schema under each instant key.
	 */
	val deletionReason by obj<KwitCloudFunctions.DeleteOrUnsubscribeUserRequestFS>()
	val unsubscription by dictionary(
		key = instantKey,
		value = obj<KwitCloudFunctions.DeleteOrUnsubscribeUserRequestFS>(),
	)
	val stripeId by string()
	/**
	 * History of pack costs, where each instant key maps to an amount.
	 */
	val packCostHistory by dictionary(instantKey, amount)
	val tabado by TabadoFS
	val fcmTokens by dictionary(
		key = stringKey(),
		value = obj<FcmTokenFS>()
	)
	/**
	 * Consent is kept as a history of boolean values keyed by instant rather than as a single
	 * flag.
	 */
	val scienceConsent by dictionary(instantKey, boolean)
	val currencyCode by enumList(CurrencyCode.entries)
	val defaultCurrency by enumList(CurrencyCode.entries)
	/**
	 * Given only type arguments, so the key and value converters come from dictionary's defaults
	 * for String and SubstituteConfigFS.
	 */
	val configs by dictionary<String, SubstituteConfigFS>()
	val yearlyOfferStartDate by instant
	val weeklyOfferStartDate by instant
	/**
	 * Keys are local dates, so each date key can hold only one SmokingStatus.
	 */
	val smokingStatusHistory by dictionary(
		key = localDateKey,
		value = enumList(SmokingStatus.entries)
	)
	/**
	 * Two levels deep: for each EmailType there is a boolean per instant, which gives each email
	 * type its own consent history.
	 */
	val emailConsents by dictionary(
		key = enumKey(EmailType.entries),
		value = dictionary(
			key = instantKey,
			value = boolean
		)
	)
	val sunlife by boolean
	val debugging by DebuggingFS
	/**
	 * Adapter.identity passes the stored value through as Any without conversion.
	 */
	val debugLogs by Adapter.identity<Any>()

	/**
	 * The when is used as an expression, so it must cover every WelcomeOffer. A new offer kind
	 * will not compile until it gets a branch here that maps it to a start-date property.
	 */
	fun offerStartDate(offer: WelcomeOffer) = when(offer) {
		WelcomeOffer.welcomeAnnually -> yearlyOfferStartDate
		WelcomeOffer.welcomeWeekly -> weeklyOfferStartDate
	}

	object FcmTokenFS: FirSchema {
		val token by string()
		val date by instant
	}
	object CommunityFS: FirSchema {
		val groupId by string()
		val groupJoinDate by instant
		val expertChatJoinDate by instant
		val postsLastActivities by dictionary(
			key = stringKey(),
			value = instant
		)
		val allowedNotifs by dictionary(
			key = enumKey(CommunityNotifType.entries),
			value = boolean
		)
		val bookmarkedPosts by dictionary(
			key = stringKey(),
			value = instant
		)
		val expertLastActivity by instant
	}
	object PartnersFS: FirSchema {
		val gsmc by GsmcFS
		val pierreFabre by PierreFabreFS
		val azBpco by AzBpcoFS

		object GsmcFS: FirSchema {
			/**
			 * Built by combining localDateKey with string rather than by one converter.
			 */
			val birthDate by localDateKey.combineWith(string)
			val endDate by instant
			val id by string()
		}

		object PierreFabreFS: FirSchema {
			val activationDate by instant
			val network by string
			val postalCode by string
			// Reminder date props keyed by reminder number
			val doctorReminderDates: Map<Int, FirProp<PierreFabreFS, Instant>> = (1..4).associateWith { number -> instant.property("metDoctorReminder${number}Date") }
		}

		object AzBpcoFS: FirSchema {
			val surveyFirstDisplayDate by instant
			/**
			 * Keys 1 to 3 map to the props surveyReminder1Date to surveyReminder3Date. Looking up
			 * any other number, such as 4, returns null from the map.
			 */
			val surveyReminderDates: Map<Int, FirProp<AzBpcoFS, Instant>> = (1..3).associateWith { number -> instant.property("surveyReminder${number}Date") }
			val surveyEndDate by instant
			val age by int
			val atRisk by boolean
			/**
			 * Stored as a plain int here, unlike the genderConverter used by UserFS and TabadoFS.
			 */
			val gender by int
			/**
			 * Uses the same metDoctorReminderNDate naming as PierreFabreFS but covers only numbers
			 * 1 to 3, while that map covers 1 to 4.
			 */
			val metDoctorReminderDates: Map<Int, FirProp<AzBpcoFS, Instant>> = (1..3).associateWith { number -> instant.property("metDoctorReminder${number}Date") }
			val metDoctorDate by instant
			val hideDiarySurveyReminderDate by instant
			val examinationType by int()
		}
	}
	object TababoxFS: FirSchema {
		val code by string
	}
	object GympassFS: FirSchema {
		val gpwId by string()
		val active by boolean
	}
	object DebuggingFS: FirSchema {
		val debugZone by boolean
		val durations by boolean
		val bugfender by boolean
	}
	object TrophiesFS: FirSchema {
		/**
		 * Each trophy type maps to an array of instants rather than to one date.
		 */
		val owned by dictionary(
			key = enumKey(TrophyType.entries),
			value = array(instant)
		)
		val start by instant
		val progression by dictionary(
			key = enumKey(TrophyProgressType.entries),
			value = obj<ProgressionFS>()
		)
	}
	object UiFS: FirSchema {
		val onboarding by OnboardingFS

		/**
		 * Its onboardings map gives every OnboardingType an instant property whose node name is
		 * the enum constant's name, so renaming a constant changes the stored key. The FullEnumMap
		 * is filled from an array built in entry order.
		 */
		object OnboardingFS: FirSchema {
			val whatsNew by dictionary(
				key = enumKey(WhatsNewTopic.entries),
				value = instant,
			)
			// One date prop per onboarding type, named after the type
			val onboardings: FullEnumMap<OnboardingType, FirProp<OnboardingFS, Instant>> = OnboardingType.entries.toTypedArray().let { types ->
				FullEnumMap(types, Array<FirProp<OnboardingFS, Instant>>(types.size) { i -> instant.property(types[i].name) })
			}
		}
	}
	object TabadoFS: FirSchema {
		val role by string
		val region by string
		val school by string
		val gender by genderConverter
		val birthYear by year
		val tabadoActivationDate by instant
	}

	/**
	 * Only reached through UserFS.exploreForMisc, which reinterprets the explore node.
	 */
	object ExploreForMiscFS: FirSchema {
		val misc by ExploreMiscFS
	}

	object ExploreMiscFS: FirSchema {
		val subCategoriesLastActivities by dictionary(
			key = ExploreSubcategoryId.stringAdapter,
			value = instant
		)
	}

	/**
	 * Declared after the nested schemas, but it is an ordinary root property like the others.
	 */
	val ui by UiFS

	/**
	 * status keeps a GoalStatus per instant, which records each status change over time next to
	 * the xp count.
	 */
	object GoalFS: FirSchema {
		val xp by int
		val status by dictionary(
			key = instantKey,
			value = enumList(GoalStatus.entries)
		)
	}
	object SubstituteConfigFS: FirSchema {
		val type by enumList(SubstituteType.entries)
		val dosage by float
		val dosageUnit by enumList(DosageUnit.entries)
		val quantity by int
		val cost by amount
		val name by string
		/**
		 * Qualified as FirSchema.duration to pick the companion's converter.
		 */
		val duration by FirSchema.duration
		val contenance by float
		val disabled by boolean
		val creationDate by instant
		/**
		 * Each substitute config embeds its own PartnersFS object through obj(), separate from
		 * UserFS.partners.
		 */
		val partners by obj<PartnersFS>()
	}
	object PageFS: FirSchema {
		val id by enumList(CPPage.Id.entries)
	}
	/**
	 * Shared base for CP tree levels. The companion object extends it, so CPNodeFS.start and
	 * CPNodeFS.end can be referenced without naming a concrete level.
	 */
	abstract class CPNodeFS: FirSchema {
		val start by instant
		val end by instant

		companion object: CPNodeFS()
	}
	object StepFS: CPNodeFS() {
		val activities by dictionary(
			key = enumKey(CPActivity.Id.entries),
			value = obj<ActivityFS>()
		)
	}
	object PhaseFS: CPNodeFS() {
		val ob by dictionary(
			key = enumKey(CPOnboardingType.entries),
			value = instant
		)
		val steps by dictionary(
			key = enumKey(CPStep.Id.entries),
			value = obj<StepFS>()
		)
		/**
		 * When the reason is free text, reasonOtherToSetQuitDate holds that text beside the enum
		 * value.
		 */
		val reasonToSetQuitDate by enumList(SkipCPReason.entries)
		val reasonOtherToSetQuitDate by string
	}
	object ActivityFS: CPNodeFS() {
		val pages by dictionary(
			key = enumKey(CPPage.Id.entries),
			value = obj<PageFS>()
		)
	}
	object ProgramFS: CPNodeFS() {
		val phases by dictionary(
			key = enumKey(CPPhase.Id.entries),
			value = obj<PhaseFS>()
		)
		/**
		 * Fixed path from the user root to the preparation phase of the default program, assembled
		 * with the div operator: programs, then Program.Id.default, then phases, then
		 * CPPhase.Id.preparation.
		 */
		val preparationPhasePath: FirPath<FirObj<UserFS>, FirObj<PhaseFS>> = UserFS.programs / Program.Id.default / phases / CPPhase.Id.preparation
	}
	object ProgressionFS: FirSchema {
		val count by int
		val lastUpdate by instant
	}
	object PersonalGoalFS: FirSchema {
		val budget by int
		/**
		 * completionDate and date go through FirebaseInstantJsonConverter2 rather than the instant
		 * converter used elsewhere.
		 */
		val completionDate by KwitFirebaseConverters.FirebaseInstantJsonConverter2
		/**
		 * confidence and effort are stored through indexEnum with an argument of 1, whereas icon
		 * and type use enumList.
		 */
		val confidence by indexEnum(Confidence.entries, 1)
		val date by KwitFirebaseConverters.FirebaseInstantJsonConverter2
		val effort by indexEnum(Effort.entries, 1)
		val firstAction by string
		val icon by enumList(PersonalGoalIcon.entries)
		val name by string
		val note by string
		val savedMoney by int
		val type by enumList(PersonalGoalType.entries)
	}
	object ArticleUserFS: FirSchema {
		val firstOpenDate by instant
		val readDate by instant
		val rating by int
		val ratingDate by instant
	}
}
