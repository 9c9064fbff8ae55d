package fr.evralix.app.model

import com.revenuecat.purchases.EntitlementInfo
import fr.evralix.android.features.settings.views.RestartEraseType
import fr.evralix.app.KwitAppAnalytics
import fr.evralix.app.KwitNotifications
import fr.evralix.app.services.KwitAppReview
import fr.evralix.app.ui.KwitApp
import fr.evralix.app.ui.screens.main.settings.RobotLocale
import fr.evralix.app.widgets.DailyAffirmationWidget
import fr.evralix.app.widgets.StatsWidget
import fr.evralix.applib.facades.FirProfile
import fr.evralix.model.BreathingExercise
import fr.evralix.model.DailyCheckin
import fr.evralix.model.DashboardStatisticType
import fr.evralix.model.dailyaffirmation.DailyAffirmation
import fr.evralix.model.DiaryEvent
import fr.evralix.model.KwitDiaryNodeModel
import fr.evralix.model.KwitPartnership
import fr.evralix.model.PackCostChange
import fr.evralix.model.AzBpco
import fr.evralix.model.cp.Program
import fr.evralix.stdlib.business.CigaretteDelay
import fr.evralix.stdlib.business.Gender
import fr.evralix.stdlib.business.UserAgeRange
import fr.evralix.stdlib.business.UserConcern
import fr.evralix.stdlib.business.UserMainChallenge
import fr.evralix.stdlib.business.UserTryCount
import fr.evralix.stdlib.Year
import fr.evralix.model.PersonalGoal
import fr.evralix.model.PersonalGoal.Companion.toPersonalGoal
import fr.evralix.model.PersonalGoalMoney
import fr.evralix.model.PersonalGoalTime
import fr.evralix.model.PersonalGoalStatus
import fr.evralix.model.UserLevel
import fr.evralix.model.EnergyLevel
import fr.evralix.model.PREMIUM_ENTITLEMENT_ID
import fr.evralix.model.KwitUserModel
import fr.evralix.model.KwitUserNodeModel
import fr.evralix.model.Memory
import fr.evralix.model.MotivationCard
import fr.evralix.model.OnboardingType
import fr.evralix.model.PageId
import fr.evralix.model.PaywallType
import fr.evralix.model.PeriodicOffer
import fr.evralix.model.PremiumOffer
import fr.evralix.model.WelcomeOffer
import fr.evralix.model.WinbackOffer
import fr.evralix.model.WhatsNewTopic
import fr.evralix.model.EmailType
import fr.evralix.model.cp.CPFullId
import fr.evralix.android.features.profile.ReasonToChange
import fr.evralix.model.firebase.newFirList
import fr.evralix.model.firebase.instant
import fr.evralix.model.goals.Goal
import fr.evralix.model.goals.GoalCategory
import fr.evralix.model.goals.GoalKey
import fr.evralix.model.goals.GoalStatus
import fr.evralix.model.goals.Goals
import fr.evralix.android.features.trophies.model.TrophyProgressType
import fr.evralix.android.features.trophies.model.TrophyType
import fr.evralix.android.features.personalgoals.views.detail.PersonalGoalsFlowContext
import fr.evralix.model.Shared
import fr.evralix.model.SubstituteConfig
import fr.evralix.model.SubstituteTypeClass
import fr.evralix.model.SubstituteUse
import fr.evralix.model.fir.FirDiary
import fr.evralix.model.fir.FirUser
import fr.evralix.model.firebase.DiaryFS
import fr.evralix.model.firebase.KwitCloudFunctions
import fr.evralix.model.firebase.RemoteFormFS
import fr.evralix.model.firebase.RootFS
import fr.evralix.model.firebase.SessionFS
import fr.evralix.model.firebase.UserFS
import fr.evralix.model.firebase.toFir
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.LocalDate
import fr.evralix.stdlib.ZonedDateTime
import fr.evralix.stdlib.structures.FullEnumMap
import fr.evralix.stdlib.datatypes.Amount
import java.time.Instant as JavaInstant
import fr.evralix.stdlib.days
import fr.evralix.stdlib.minutes
import fr.evralix.stdlib.months
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.datatypes.CurrencyCode
import fr.evralix.stdlib.extensions.asyncIO
import fr.evralix.stdlib.extensions.launchIO
import fr.evralix.stdlib.firebase.FirMap
import fr.evralix.stdlib.firebase.FirObj
import fr.evralix.stdlib.firebase.FirPath
import fr.evralix.stdlib.firebase.FirSchema
import fr.evralix.stdlib.kwit
import fr.evralix.stdlib.firebase.Ref
import fr.evralix.stdlib.firebase.div
import fr.evralix.stdlib.debug
import fr.evralix.stdlib.logger
import fr.evralix.stdlib.obs.Callbacks
import fr.evralix.stdlib.obs.Obs
import fr.evralix.stdlib.obs.Var
import fr.evralix.stdlib.obs.contains
import fr.evralix.stdlib.obs.observe
import fr.evralix.stdlib.obs.plusAssign
import fr.evralix.stdlib.obs.flowObs
import fr.evralix.stdlib.obs.valueObs
import kotlinx.coroutines.Deferred
import fr.evralix.model.SubstituteType
import fr.evralix.android.classes.datacache.KwitCache
import kotlin.math.roundToInt
import com.revenuecat.purchases.models.PricingPhase
import com.revenuecat.purchases.models.SubscriptionOption
import fr.evralix.model.firebase.MediproFS
import fr.evralix.app.ui.screens.onboarding.PierreFabreFlow
import fr.evralix.stdlib.datatypes.AppVersion
import fr.evralix.model.firebase.toObj
import fr.evralix.model.cp.CPCigaretteCategory
import fr.evralix.applib.facades.getOfferOrNull
import fr.evralix.applib.facades.Offer
import fr.evralix.stdlib.revenuecat.OfferKey
import fr.evralix.stdlib.PeriodImpl
import fr.evralix.stdlib.Period
import fr.evralix.android.features.profile.model.AvatarCacheManager
import fr.evralix.stdlib.firebase.AuthProvider
import fr.evralix.stdlib.OS
import kotlinx.coroutines.ExperimentalCoroutinesApi
import fr.evralix.stdlib.TimeZone
import fr.evralix.model.SmokingStatus
import fr.evralix.model.cp.SkipCPReason
import fr.evralix.app.ui.screens.onboarding.OnboardingFlow
import fr.evralix.model.firebase.path
import fr.evralix.model.cp.CPPage
import fr.evralix.model.cp.CPActivity
import fr.evralix.model.cp.CPStep
import fr.evralix.model.cp.CPPhase
import fr.evralix.model.CPOnboardingType
import fr.evralix.model.LIFE_GAINED_PER_CIGARETTE_NOT_SMOKED
import fr.evralix.model.TIME_SPENT_PER_CIGARETTE
import fr.evralix.stdlib.hours
import fr.evralix.stdlib.datatypes.Money
import fr.evralix.stdlib.TimeUnit
import fr.evralix.stdlib.Duration
import fr.evralix.stdlib.datatypes.Currency
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.Flow
import fr.evralix.model.explore.ExploreSubcategoryId
import fr.evralix.model.explore.ExploreArticleId

/**
 * The signed-in user's data: the user and diary nodes of the Realtime Database, read once by
 * AppUserSessionBuilder and kept in [user] and [diary]. The [editor] writes each change into both
 * the nodes held here (so the model reads it at once, and its observers refresh) and the database.
 */
class AppUserModel(
    val profile: FirProfile,
    val user: FirUser,
    val diary: FirDiary,
    val app: KwitApp,
    val root: Ref<FirObj<RootFS>>,
    val isMediproActivated: Boolean,
    val mediproLeadId: String?,
    /** True for the session that created the account (no user node was stored yet). */
    val isNewUser: Boolean = false,
) : KwitUserModel, KwitUserNodeModel by user, KwitDiaryNodeModel by diary {
    val callbacks = Callbacks()
    /** On logout: the model's listeners are removed, so it no longer follows the database. */
    fun logout() = callbacks.close()
    val userId: String get() = profile.id
    val db get() = root
    val userRef = root[RootFS.users / userId]
    val diaryRef = root[RootFS.diary / userId]

    override val substituteUses: Map<String, SubstituteUse> get() = diary.substituteUsesJson(substituteConfigs::get)

    val displayName get() = user.displayName
    val email get() = user.email ?: profile.email
    val avatar get() = user.avatar
    val accountCreationDate get() = user.accountCreationDate
    val isGympassActive get() = user.isGympassActive
    val gympassId get() = user.gympassId
    val premiumModel get() = user.premiumModel
    val useDebugDurations get() = user.useDebugDurations == true
    val ownedTrophies get() = user.ownedTrophies
    val progressionTrophies get() = user.progressionTrophies
    val trophiesStartDate get() = user.trophiesStartDate
    val lastAffirmationDate get() = user.lastAffirmationDate
    val acceptsMarketingEmails get() = user.acceptsMarketingEmails
    val avatarBg get() = user.avatarBg
    val azBpco get() = user.azBpco
    val birthYear get() = user.birthYear
    val firstCigaretteDelay get() = user.firstCigaretteDelay
    val gender get() = user.genderField
    /** The user's programme, once the cessation programme has started. */
    val currentProgram: Program? get() = user.currentProgramId?.let { user.programs[it] }
    val isDebugZoneAvailable get() = user.isDebugZoneAvailable
    val landmark get() = user.landmark
    val mainChallenge get() = user.mainChallenge
    val postalCode get() = user.postalCode
    val premiumEndDate get() = user.premiumEndDate
    val providerId get() = user.providerId ?: profile.iosProviderId
    val reasonToChange get() = user.reasonToChange
    val smokingStatusHistory get() = user.smokingStatusHistory
    val startSmokingAge get() = user.startSmokingAge
    val tryCount get() = user.tryCount
    val userConcerns get() = user.userConcerns
    fun cpStartDate(id: CPFullId) = user.cpStartDate(id)
    /** The step's activities, less s4a7, which has no screen (CPActivityUi). */
    fun cpActivitiesFor(stepId: CPStep.Id): List<CPActivity.Id> = stepId.activityFullIds.filter { it != CPActivity.FullId.s4a7 }.map { it.activityId }
    /** The share of the activity's pages the user answered. */
    fun cpActivityProgress(id: CPActivity.FullId): Float =
        @Suppress("UNCHECKED_CAST")
        if (id.pageCount == 0) 0f else id.pageModels.count { cpPageValue(it as CPPage.Model<Any>) != null }.toFloat() / id.pageCount
    fun cpStepIdAfter(stepId: CPStep.Id): CPStep.Id? = CPStep.Id.entries.getOrNull(stepId.index + 1)
    /** The cigarettes the user recorded in the programme's activity s1a1 (its first page). */
    val cpS1P1DiaryEvents: List<DiaryEvent>
        get() = cpPageValue(CPPage.Model.pageS1A1P1)?.toMap()?.map { (date, event) ->
            event.toObj(if (event[DiaryFS.DiaryEventFS.strategies] == null) DiaryEvent.Type.cigarette else null, date)
        } ?: emptyList()
    /** How the user sorted those cigarettes (activity s3a2): anchored or flexible. */
    val cpCravingCategories: Map<Instant, CPCigaretteCategory> get() = cpPageValue(CPPage.Model.pageS3A2P3) ?: emptyMap()
    val cpFlexibleCigarettes: List<DiaryEvent> get() = cpS1P1DiaryEvents.filter { cpCravingCategories[it.date] == CPCigaretteCategory.flexible }
    /** No money, in the user's currency. */
    val zeroMoney: Money? get() = currencyCode?.let { Money(Amount(0f), it) }
    fun hasSeenOnboarding(type: OnboardingType) = user.hasSeenOnboarding(type)

    /** The premium entitlement of the store account, as RevenueCat last reported it. */
    val entitlementStatus: Obs<EntitlementInfo?> = app.rcat.info.valueObs().let { info ->
        observe { info.get()?.getOrNull()?.entitlements?.get(PREMIUM_ENTITLEMENT_ID) }
    }
    /** Premium from the store, or granted by the server (activation code, partner) until an end date not yet passed. */
    val isPremium: Boolean get() = entitlementStatus.get()?.isActive == true || !now.isAfter(serverPremiumEndInstant)
    val shouldBeOfferedPremium: Boolean get() = !isPremium

    val todayDailyCheckin: DailyCheckin? get() = todayDailyCheckin(app.now.today.get())
    val now get() = app.now

    /** The partner that gives this user access: Pierre Fabre once activated, GSMC until its end date, Gympass while active. */
    val partnership: KwitPartnership? get() = when {
        user.userObj[UserFS.partners / UserFS.PartnersFS.pierreFabre / UserFS.PartnersFS.PierreFabreFS.activationDate] != null -> KwitPartnership.pierreFabre
        user.userObj[UserFS.partners / UserFS.PartnersFS.gsmc / UserFS.PartnersFS.GsmcFS.endDate]?.let { now.isAfter(it) } == false -> KwitPartnership.gsmc
        isGympassActive == true -> KwitPartnership.gympass
        else -> null
    }
    val isPierreFabre get() = partnership == KwitPartnership.pierreFabre
    /**
     * When the next Pierre Fabre doctor reminder is due: a month after the activation or the last
     * reminder given (two minutes in test builds), as for the BPCO reminders; null before the
     * activation or once every reminder slot is used.
     */
    val pierreFabreNextReminderDate: Instant? get() {
        val node = UserFS.partners / UserFS.PartnersFS.pierreFabre
        val slots = UserFS.PartnersFS.PierreFabreFS.doctorReminderDates.values
        val reminders = slots.mapNotNull { user.userObj[node / it] }
        if (reminders.size == slots.size) return null
        val activation = user.userObj[node / UserFS.PartnersFS.PierreFabreFS.activationDate] ?: return null
        return (reminders + activation).max().let { if (app.isTest) it + 2.minutes else it + 1.months }
    }
    val isGsmc get() = partnership == KwitPartnership.gsmc
    /** Substitutes are a premium feature, also opened by some partners. */
    val hasAccessToNRT get() = isPremium || partnership?.unlocksNRTFeature == true
    /** The substitutes in use (not disabled), by class. */
    val activeConfigs: FullEnumMap<SubstituteTypeClass, Obs<List<SubstituteConfig>>> = SubstituteTypeClass.entries.toTypedArray().let { classes ->
        FullEnumMap(classes, Array(classes.size) { i -> observe { substituteConfigs.values.filter { !it.disabled && it.type.typeClass == classes[i] } } })
    }
    // Goals. A goal is unlocked once the user unlocked it (stored in its status history),
    // unlockable once its unlockable date has passed, locked before.
    val allGoals: Map<GoalKey, Goal<*>> get() = Goals.all
    private fun storedGoalStatus(key: GoalKey): GoalStatus? =
        user.userObj[UserFS.goals / key / UserFS.GoalFS.status]?.entries?.maxByOrNull { it.key }?.value
    val goalUnlockableDates: Map<Goal<*>, Obs<Instant?>> = Goals.allGoals.associateWith { goal -> observe { getGoalUnlockableDate(goal) } }
    fun goalStatus(goal: Goal<*>): Obs<GoalStatus> = observe { getGoalStatus(goal) }
    fun getGoalStatus(goal: Goal<*>): GoalStatus = when {
        storedGoalStatus(goal.key) == GoalStatus.unlocked -> GoalStatus.unlocked
        goalUnlockableDates[goal]?.get()?.let { now.getIsAfterObs(it).get() } == true -> GoalStatus.unlockable
        else -> GoalStatus.locked
    }
    /** Goals of the free categories are open to all; the others to premium users. */
    fun isGoalAccessible(goal: Goal<*>) = goal.category.isFreeCategory || isPremium
    fun goalXPWasAlreadyGiven(key: GoalKey) = user.userObj[UserFS.goals / key / UserFS.GoalFS.xp] != null
    val unlockedGoals: List<Goal<*>> get() = Goals.allGoals.filter { getGoalStatus(it) == GoalStatus.unlocked }
    val unlockableGoals: List<Goal<*>> get() = Goals.allGoals.filter { isGoalAccessible(it) && getGoalStatus(it) == GoalStatus.unlockable }
    val hasGoalsToUnlock: Obs<Boolean> = observe { unlockableGoals.isNotEmpty() }
    /** How many goals of [category] (of all when null) have [status]. */
    fun goalCount(category: GoalCategory?, status: GoalStatus? = null) = Goals.allGoals.count { (category == null || it.category == category) && (status == null || getGoalStatus(it) == status) }
    /** The goals of each category, the soonest unlockable first. */
    val goalUnlockableDatesByCategory: FullEnumMap<GoalCategory, Obs<List<Goal<*>>>> = GoalCategory.entries.toTypedArray().let { categories ->
        FullEnumMap(categories, Array(categories.size) { i ->
            observe { Goals.allGoals.filter { it.category == categories[i] }.sortedWith(GoalUnlockableDatesComparator(this)) }
        })
    }
    /** The 30 next goals the user will be able to unlock, with when. */
    val next30SortedAccessibleUnlockableGoals: Obs<List<Pair<Goal<*>, Instant>>> = observe {
        Goals.allGoals.filter { isGoalAccessible(it) && getGoalStatus(it) == GoalStatus.locked }
            .mapNotNull { goal -> goalUnlockableDates[goal]?.get()?.let { goal to it } }
            .sortedWith(Next30SortedGoalsComparator<Any>()).take(30)
    }
    val nextGoal: Goal<*>? get() = next30SortedAccessibleUnlockableGoals.get().firstOrNull()?.first

    /** The articles to explore, in the user's language. */
    val explore = ExploreModel(app.firebaseDB, app.exploreImages)
    private val exploreCommonObs = app.locale.languageCode?.let { explore.getCommonFlow(it).flowObs() }
    val exploreCommon: ExploreCommon? get() = exploreCommonObs?.get()
    val hasExplore get() = exploreCommon != null
    val exploreCommonFlow: Flow<ExploreCommon?> = app.locale.languageCode?.let { explore.getCommonFlow(it) } ?: flowOf(null)
    /** The user's data of an article: the date it was completed (stored under explore/<id>); null before. */
    fun exploreArticleUserData(id: ExploreArticleId): ArticleUserData? =
        user.userObj[UserFS.explore / id]?.let { completed -> ArticleUserData(rating = null, firstOpenDate = completed, readDate = completed) }
    val articleUserData: Map<ExploreArticleId, Obs<ArticleUserData?>>
        get() = exploreCommon?.articles?.keys?.associateWith { id -> observe { exploreArticleUserData(id) } } ?: emptyMap()
    /** The share of each subcategory's articles the user completed. */
    val exploreSubcategoryCompletionRatio: Map<ExploreSubcategoryId, Float>
        get() = exploreCommon?.subcategories?.mapValues { (_, sub) ->
            if (sub.articleIds.isEmpty()) 0f else sub.articleIds.count { exploreArticleUserData(it) != null }.toFloat() / sub.articleIds.size
        } ?: emptyMap()
    /** When premium granted by the server (activation code, partner) ends, in the user's time zone; past when none. */
    val serverPremiumEndInstant: Instant get() = user.premiumEndInstant(TimeZone.default) ?: Instant(0)
    val customerInfo get() = app.rcat.info.value?.getOrNull()
    val weeklyOfferStartDate get() = user.weeklyOfferStartDate
    // What the user spent on nicotine since quitting: the cigarettes smoked since the quit date, at
    // the current cigarette price, and their substitutes' uses, at each unit cost.
    val maintenanceCigarettesTotalCost: Amount
        get() = (cigaretteCurrentPrice?.amount ?: Amount(0f)) * (quitDate?.let { q -> smokedAll.count { it.date >= q } } ?: 0)
    private fun substitutesCost(vape: Boolean): Amount =
        substituteUses.values.filter { (it.config.type.typeClass == SubstituteTypeClass.vapeTC) == vape }.fold(Amount(0f)) { sum, use -> sum + use.cost }
    val nonVapeSubstitutesTotalCost: Amount get() = substitutesCost(vape = false)
    val vapeSubstitutesTotalCost: Amount get() = substitutesCost(vape = true)
    val hasSpentMoneyForNicotine: Boolean
        get() = listOf(maintenanceCigarettesTotalCost, nonVapeSubstitutesTotalCost, vapeSubstitutesTotalCost).any { it.asFloat > 0f }
    /** The pack cost the start form took and that is not stored yet (KwitCache), in its currency. */
    val pendingPackCost: Money?
        get() = KwitCache.current.let { cache ->
            val amount = cache.pendingPackCost ?: return null
            val code = cache.pendingCurrencyCode?.let { c -> CurrencyCode.entries.firstOrNull { it.name == c } } ?: currencyCode ?: return null
            Money(Amount(amount.toFloat()), code)
        }
    /** The app version of the user's previous session, as the user node held it when this session began. */
    val initialAppVersion: AppVersion? = user.appVersion
    /** The personal goal the dashboard shows: an unlockable one first, else the one in progress closest to done. */
    val nextGoalToUnlock: PersonalGoal?
        get() = personalGoals.firstOrNull { it.status == PersonalGoalStatus.unlockable }
            ?: personalGoals.filter { it.status == PersonalGoalStatus.inProgress }.maxByOrNull { it.progress }
    /** The periodic offer running now, if any. */
    val currentPeriodicOffer: Obs<PeriodicOffer?> = observe { activePeriodicOfferTimes.entries.firstOrNull { (_, range) -> range.contains(now) }?.key }
    /** How the user signs in, from the provider of their account. */
    val authProvider: AuthProvider? get() = providerId?.let { p -> AuthProvider.values.firstOrNull { it.name == p } }
    /** The avatar's image in the storage, as AppUserSessionBuilder preloads it. */
    val avatarURL get() = avatar?.let { AvatarCacheManager.avatarStorageReference(it) }
    /** Both the avatar and its background are chosen. */
    fun isUserAvatarComplete(): Boolean = avatar != null && avatarBg != null
    /** The time since the quit date, counted in [units] (the largest first); zero before it. */
    fun quitPeriod(at: ZonedDateTime, units: List<TimeUnit>): Period =
        quitDate?.toZonedDateTime(at.timeZone)?.let { ZonedDateTime.Range(it, at).getPeriod(units) } ?: PeriodImpl(LongArray(TimeUnit.values.size))
    /** The programme step in progress, else the first not finished. */
    val currentOrNextCPStepId: CPStep.Id? get() = CPStep.Id.entries.firstOrNull { cpEndDate(it) == null }
    fun cpUnfinishedActivitiesCount(stepId: CPStep.Id): Int = cpActivitiesFor(stepId).count { cpEndDate(stepId / it) == null }
    fun stepCompletionRatio(stepId: CPStep.Id): Float = cpActivitiesFor(stepId).size.let { count ->
        if (count == 0) 0f else (count - cpUnfinishedActivitiesCount(stepId)).toFloat() / count }
    /** A store subscription the user can cancel: an active premium entitlement set to renew. */
    fun canUnsubscribe(): Boolean = entitlementStatus.get()?.let { it.isActive && it.willRenew } == true
    /**
     * How many steps of the insights onboarding overlay the user's data opens (at most its 6): one
     * per cigarette, resisted craving, check-in and substitute use (a patch once ended), as the
     * overlay counts them.
     */
    val insightOverlayStepsToSeeCount: Int
        get() = minOf(6, smokedAll.size + resistedAll.size + dailyCheckins.size +
            substituteUses.values.count { it.config.type != SubstituteType.patch || it.end != null })
    val hasAnyNewArticles: Boolean get() = exploreCommon?.subcategories?.values?.any { hasNewArticles(it) } == true
    fun isExploreSubcategoryComplete(id: ExploreSubcategoryId): Boolean = exploreSubcategoryCompletionRatio[id] == 1f
    /** Whether an article of the subcategory was published since the user's last activity there (any published article before any activity). */
    fun hasNewArticles(subcategory: ExploreSubcategory): Boolean {
        val lastActivity = user.userObj[UserFS.exploreForMisc / UserFS.ExploreForMiscFS.misc / UserFS.ExploreMiscFS.subCategoriesLastActivities / subcategory.id]
        return subcategory.articleIds.any { id ->
            val article = exploreCommon?.articles?.get(id) ?: return@any false
            article.isPublished && exploreArticleUserData(id) == null && (lastActivity == null || article.publicationDate?.let { it > lastActivity } == true)
        }
    }

    /** The XP earned: the goals', the completed personal goals' and the finished programme activities' (the evaluations give none). */
    val xp: Int get() = (user.userObj[UserFS.goals]?.values?.sumOf { it[UserFS.GoalFS.xp] ?: 0 } ?: 0) +
        personalGoals.filter { it.status == PersonalGoalStatus.completed }.sumOf { it.xp } +
        CPActivity.FullId.values.filter { it.activityId != CPActivity.Id.evaluation && cpEndDate(it) != null }.sumOf { it.stepId.xp }
    val userLevel: UserLevel get() = UserLevel.forXP(xp)
    val userLevelCompletion: Float get() = userLevel.completionRatio(xp)
    /** The energy level now, from the cigarettes smoked. */
    val energyLevel: Obs<EnergyLevel> = observe { energyCurve.level(now.currentMinute.get()) }

    /** The personal goals, oldest first, read from the user node. */
    val personalGoals: List<PersonalGoal>
        get() = user.personalGoals?.entries?.mapNotNull { (date, obj) -> obj.toPersonalGoal(this, JavaInstant.ofEpochMilli(date.epochMs)) }
            ?.sortedBy { it.creationDate } ?: emptyList()
    val moneyGoals get() = personalGoals.filterIsInstance<PersonalGoalMoney>()
    val timeGoals get() = personalGoals.filterIsInstance<PersonalGoalTime>()
    fun getPersonalGoal(id: JavaInstant) = personalGoals.firstOrNull { it.creationDate == id }

    /** The money saved by [at] that no money goal holds yet (but [goalToException]'s). */
    fun savedMoneyToSplit(at: Instant = Instant.now(), goalToException: PersonalGoalMoney? = null): Float =
        (savedAmountAt(at)?.asFloat ?: 0f) - moneyGoals.filter { it != goalToException }.sumOf { it.savedMoney }
    val savedMoneyToSplit: Float get() = savedMoneyToSplit()
    /** When the money saved from [from] on reaches [amount], or null if it never does. */
    fun calculateReachedSavingsDate(amount: Amount, from: JavaInstant): JavaInstant? {
        val curve = savedMoneyCurveMaintenance
        val start = from.toEpochMilli().toDouble()
        return curve.getFirstXFor(curve[start] + amount.asFloat, minX = start).takeIf { !it.isNaN() }?.let { JavaInstant.ofEpochMilli(it.toLong()) }
    }

    /** Whether any use of a substitute of [typeClass] was logged, as a use or as a craving's strategy. */
    fun hasNRTUsesOfTypeClass(typeClass: SubstituteTypeClass) =
        substituteUses.values.any { it.config.type.typeClass == typeClass } ||
            diaryEventsAll.any { event -> event.attempt?.substituteId?.let { substituteConfigs[it] }?.type?.typeClass == typeClass }
    /** Whether the user can log a use of a substitute of [typeClass]: one is configured and the feature is open. */
    fun canUseNrt(typeClass: SubstituteTypeClass) = hasAccessToNRT && activeConfigs[typeClass].get().isNotEmpty()

    val quitDateTime get() = quitDate?.toZonedDateTime()
    val lastCigDate: Instant? get() = smokedAll.lastOrNull()?.date
    val currentPackCost get() = packCostHistoryAll.lastOrNull()?.cost?.let { amountToMoney(it) }
    val todayDiaryEventCounts: Map<DiaryEvent.Type, Int> get() = app.now.today.get().let { today ->
        diaryEventsAll.filter { it.date.toLocal().localDate == today }.groupingBy { it.type }.eachCount()
    }
    val currency: Currency? get() = with(Currency.Companion) { currencyCode.toCurrency() }
    /** The nicotine the user took before quitting over [duration]: 1.3 mg per cigarette of their daily count. */
    fun nicotineAmountBeforeQuitting(duration: Duration): Float =
        (duration.asMillis * ((cigarettesPerDay ?: 0).toDouble() / TimeUnit.DAY.millis.toDouble()) * 1.3f.toDouble()).toFloat()
    val oldDailyNicotine: Float get() = nicotineAmountBeforeQuitting(1.days)
    val oldHourlyNicotine: Float get() = nicotineAmountBeforeQuitting(1.hours)
    /** The daily count scaled by the duration in days, truncated: 20 a day over 36 h gives 30. */
    fun projectedCigarettesNotSmoked(duration: Duration): Int =
        ((cigarettesPerDay ?: 0) * (duration.asMillis.toFloat() / TimeUnit.DAY.millis)).toInt()
    fun projectedLifeGained(duration: Duration): Duration = LIFE_GAINED_PER_CIGARETTE_NOT_SMOKED * projectedCigarettesNotSmoked(duration)
    fun projectedTimeSaved(duration: Duration): Duration = TIME_SPENT_PER_CIGARETTE * projectedCigarettesNotSmoked(duration)
    fun projectedSavedMoney(duration: Duration): Money = (cigaretteCurrentPrice ?: Money.ZERO) * projectedCigarettesNotSmoked(duration)
    /** mg of nicotine taken since midnight. */
    val todayAbsorbedNicotine: Float get() = absorbedNicotine(ZonedDateTime.now().atMidnight().instant..Instant.now())
    /** Medipro is shown when the programme is on and this user has a lead. */
    val shouldShowMedipro get() = isMediproActivated && mediproLeadId != null

    fun getDailyCheckin(day: LocalDate): DailyCheckin? = dailyCheckins.lastOrNull { it.date.toLocal().localDate == day }
    /** Consecutive days with a check-in, up to today (or yesterday while today has none yet). */
    val dailyCheckinStreak: Int get() {
        val days = dailyCheckins.map { it.date.toLocal().localDate }.toSet()
        var day = app.now.today.get().let { if (it in days) it else it - 1.days }
        var count = 0
        while (day in days) { count++; day -= 1.days }
        return count
    }
    /** Daily affirmations exist in a few languages only. */
    val isDailyAffirmationEnabled get() = app.locale.languageCode in DailyAffirmation.languages
    /** No rule of this version opens the daily affirmation for free: it stays behind its paywall for users without premium. */
    val hasAccessToFreeDailyAffirmation: Boolean? get() = false
    /** The daily affirmation's dot shows until today's affirmation has been displayed. */
    val isDailyAffirmationDotVisible: Obs<Boolean> = observe { lastAffirmationDate?.toLocal()?.localDate != app.now.today.get() }
    val offerings get() = app.rcat.offerings.value?.getOrNull()
    /** The plan rebates are reckoned against: the monthly plan of the current offering. */
    val rebateCalculationReferenceSubscription: SubscriptionOption? get() = offerings?.current?.monthly?.product?.defaultOption
    /**
     * How much less, in whole percent, [option] costs per month than the reference plan, at its
     * introductory price when it has one; null without the reference or a price.
     */
    fun getRebatePercentFromReference(option: SubscriptionOption): Int? {
        fun PricingPhase.perMonth(): Double? = billingPeriod.valueInMonths.takeIf { it > 0 }?.let { price.amountMicros / it }
        val reference = rebateCalculationReferenceSubscription?.fullPricePhase?.perMonth()?.takeIf { it > 0 } ?: return null
        val price = (option.introPhase ?: option.fullPricePhase)?.perMonth() ?: return null
        return ((1 - price / reference) * 100).roundToInt()
    }
    fun getRebatePercentFromReference(offer: PeriodicOffer): Int? =
        getOfferOrNull(offer.offerKey)?.asSubscription?.option?.let { getRebatePercentFromReference(it) }
    /** The store offer under [key], priced for this user (with the free trial when eligible); null while offerings are not loaded or without it. */
    fun getOfferOrNull(key: OfferKey): Offer? = offerings?.getOfferOrNull(key, app.rcat.isEligibleToFreeTrial())

    // Premium offers. A welcome offer can be activated from delayBefore after the account's
    // creation, for its duration; once the user opens it (its start date is stored), it runs for
    // its duration from then. A winback offer runs from its stored start date.
    private fun welcomeOfferStatus(offer: WelcomeOffer, startDate: Instant?): OfferStatus<WelcomeOffer>? {
        if (isPremium || !app.remoteConfigs.arePremiumOffersActivated) return null
        val debug = useDebugDurations
        val activable = accountCreationDate?.let { it + offer.delayBefore(debug) }?.let { it..(it + offer.offerDuration(debug)) }
        return OfferStatus(offer, activable, startDate?.let { it..(it + offer.offerDuration(debug)) })
    }
    val welcomeWeeklyOfferStatus: Obs<OfferStatus<WelcomeOffer>?> = observe { welcomeOfferStatus(WelcomeOffer.welcomeWeekly, user.weeklyOfferStartDate) }
    val welcomeAnnuallyOfferStatus: Obs<OfferStatus<WelcomeOffer>?> = observe { welcomeOfferStatus(WelcomeOffer.welcomeAnnually, user.yearlyOfferStartDate) }
    val currentWinbackOfferStatus: Obs<OfferStatus<WinbackOffer>?> = observe {
        if (isPremium || !app.remoteConfigs.areWinbackOffersActivated) null
        else user.winbackOfferStartDate?.let { start ->
            val offer = WinbackOffer.orderedValues.first()
            OfferStatus(offer, null, start..(start + offer.offerDuration(useDebugDurations)))
        }
    }
    /** The periodic offers the remote config opens now, with when they run. */
    val activePeriodicOfferTimes: Map<PeriodicOffer, Instant.Range>
        get() = if (isPremium || !app.remoteConfigs.arePremiumOffersActivated) emptyMap()
            else app.remoteConfigs.periodicOffers.mapValues { it.value.toInstantRange() }.filterValues { now.notObservable <= it.to }

    private val offerStatuses: List<OfferStatus<PremiumOffer>>
        get() = listOfNotNull(currentWinbackOfferStatus.get(), welcomeAnnuallyOfferStatus.get(), welcomeWeeklyOfferStatus.get()) +
            activePeriodicOfferTimes.map { (offer, range) -> OfferStatus(offer, null, range) }
    private fun OfferStatus<*>.isRunning() = activeRange?.contains(now) ?: activableRange?.contains(now) ?: false
    /** The offer to show now: a running one first, else one that can be activated now. */
    val currentPresentablePremiumOfferStatus: OfferStatus<PremiumOffer>? get() = offerStatuses.firstOrNull { it.isRunning() }
    /** Seconds left to the end of the offer shown now (0 without one), updated each second. */
    val secondsUntilOfferExpiration: Int get() = currentPresentablePremiumOfferStatus?.let { it.activeRange ?: it.activableRange }?.to
        ?.let { end -> ((end.epochMs - now.currentSecond.get().epochMs) / 1000).coerceAtLeast(0).toInt() } ?: 0
    fun isOfferStillAvailable(offer: PremiumOffer) = offerStatuses.any { it.offer == offer && it.isRunning() }
    fun getPaywallType(offer: PremiumOffer): PaywallType = when (offer) {
        is WelcomeOffer -> offer.paywallType
        is PeriodicOffer -> offer.type
        WinbackOffer.winbackAnnually -> PaywallType.winbackLongTerm
        WinbackOffer.winbackQuarterly -> PaywallType.winbackShortTerm
    }

    /** The in-app survey the server has for this user, if any; loaded once per session. */
    val inAppSurvey: Deferred<FirObj<RemoteFormFS>?> by lazy {
        asyncIO {
            app.cloudFunctions.call(KwitCloudFunctions.getInAppSurvey, FirObj<KwitCloudFunctions.GetInAppSurveyRequestFS>().apply {
                this[KwitCloudFunctions.GetInAppSurveyRequestFS.locale] = app.locale.name
                this[KwitCloudFunctions.GetInAppSurveyRequestFS.version] = app.info.buildId
            })
        }
    }
    val inAppSurveyAvailableInThisSession = Var(false)
    /** The in-app survey once loaded, while it is still to answer in this session. */
    @OptIn(ExperimentalCoroutinesApi::class)
    val inAppSurveyObs: Obs<FirObj<RemoteFormFS>?> = observe {
        if (inAppSurveyAvailableInThisSession.get() && inAppSurvey.isCompleted) runCatching { inAppSurvey.getCompleted() }.getOrNull() else null
    }
    /** The system of the user's last session, as the user node records it. */
    val lastSessionOS: OS? get() = user.userObj[UserFS.os]

    // What the home-screen widgets show, recomputed when the data they read changes.
    val kwitterWidgetData: Obs<Instant?> = observe("kwitterWidgetData") { quitDate }
    val statsWidgetData: Obs<StatsWidget.Data> = observe("statsWidgetData") {
        StatsWidget.Data(isConnected = true, isPremium = isPremium, currencyCode = currencyCode ?: CurrencyCode.EUR,
            evolutions = mapOf(DashboardStatisticType.money to savedMoneyCurveMaintenance, DashboardStatisticType.cigarette to unsmokedCigarettesCurveMaintenance,
                DashboardStatisticType.life to lifeExpectancySavedCurveMaintenance))
    }
    val affirmationWidgetDate: Obs<DailyAffirmationWidget.Data> = observe("affirmationWidgetData") {
        DailyAffirmationWidget.Data(premiumEndDate = entitlementStatus.get()?.expirationDate?.time, isAuth = true, isLangHandled = isDailyAffirmationEnabled)
    }

    val notifs by lazy { KwitNotifications(this) }

    val editor = Editor()

    override fun toString() = "AppUserModel($userId, user=${user.userObj}, diary=${diary.diaryObj})"

    inner class Editor {
        private fun <V> setUser(path: FirPath<FirObj<UserFS>, V & Any>, value: V?) {
            user.userObj[path] = value
            user.revision += 1
            userRef.untyped.child(path.asString).setAnyAsync(value?.let { path.converter(it) })
        }
        private fun <V> setDiary(path: FirPath<FirObj<DiaryFS>, V & Any>, value: V?) {
            diary.diaryObj[path] = value
            diary.revision += 1
            diaryRef.untyped.child(path.asString).setAnyAsync(value?.let { path.converter(it) })
        }

        /** Writes the answers the start form left pending in KwitCache, and the consents given at sign-up, to the user; then clears the pending answers. */
        fun applyPending() {
            val cache = KwitCache.current
            val now = Instant.now()
            cache.pendingDisplayName.value.takeIf { it.isNotEmpty() }?.let { setUser(UserFS.displayName, it) }
            Gender(cache.pendingGender.value.firstOrNull())?.let { setUser(UserFS.gender, it) }
            cache.pendingBirthYear.value?.let { setUser(UserFS.birthYear, Year(it)) }
            ReasonToChange(cache.pendingReasonToChange.value.firstOrNull())?.let { setUser(UserFS.reasonToChange, it) }
            cache.pendingConcerns.value.mapNotNull { UserConcern(it) }.takeIf { it.isNotEmpty() }?.let { setUser(UserFS.concerns, UserFS.concerns.newFirList(it)) }
            UserAgeRange(cache.pendingStartSmokingAge.value.firstOrNull())?.let { setUser(UserFS.startSmokingAge, it) }
            UserTryCount(cache.pendingTryCount.value.firstOrNull())?.let { setUser(UserFS.tryCount, it) }
            UserMainChallenge(cache.pendingMainChallenge.value.firstOrNull())?.let { setUser(UserFS.mainChallenge, it) }
            cache.pendingQuitDate?.let { setUser(UserFS.quitDate, it.kwit) }
            cache.pendingCigPerDay.value?.let { setUser(UserFS.cigarettesPerDay, it) }
            cache.pendingCigPerPack.value?.let { setUser(UserFS.cigarettesPerPack, it) }
            pendingPackCost?.let { setUser(UserFS.currencyCode, it.currency); packCostChanged(PackCostChange(now, it.amount)) }
            if (cache.pendingCPPhase == CPPhase.Id.preparation) cpPhaseStarted(CPPhase.Id.preparation, now)
            cache.gdprConsentDate?.let { setUser(UserFS.gdprConsent, it.kwit); changedConsents(it.kwit, cache.consentToMarketingEmails) }
            cache.resetPending()
        }

        /**
         * Records the start of a session: the app version and device, under sessions/<user>/<now>, and on the user the OS
         * and app version that the next session reads as the last ones ([lastSessionOS], [initialAppVersion]); the account's
         * creation date when the user node has none yet.
         */
        fun userStartsSession() {
            val now = Instant.now()
            val device = app.device
            setUser(UserFS.lastConnection, now)
            setUser(UserFS.os, app.info.os)
            setUser(UserFS.appVersion, app.info.buildId)
            if (accountCreationDate == null) setUser(UserFS.accountCreationDate, now)
            root[RootFS.sessions / userId / now] = FirObj<SessionFS>().also {
                it[SessionFS.appVersion] = app.info.buildId
                it[SessionFS.deviceId] = device.id.toString()
                it[SessionFS.deviceModel] = device.deviceModel
            }
        }

        /** Opens a welcome offer: it runs from [at] for its duration; a started offer keeps its start. */
        fun startWelcomeOfferCountdown(offer: WelcomeOffer, at: Instant) {
            val path = when (offer) {
                WelcomeOffer.welcomeWeekly -> UserFS.weeklyOfferStartDate
                WelcomeOffer.welcomeAnnually -> UserFS.yearlyOfferStartDate
            }
            if (user.userObj[path] == null) setUser(path, at)
        }
        fun startWinbackOfferCountdown(at: Instant) {
            if (user.winbackOfferStartDate == null) setUser(UserFS.winbackOfferStartDate, at)
        }

        fun setTrophyStartDate(date: Instant) = setUser(UserFS.trophies / UserFS.TrophiesFS.start, date)
        fun setOwnedTrophy(type: TrophyType, unlockDates: List<java.time.Instant>) =
            setUser(UserFS.trophies / UserFS.TrophiesFS.owned / type, newFirList(instant, unlockDates.map { it.kwit }))
        fun setProgressionTrophy(type: TrophyProgressType, lastUpdate: Instant, count: Int) =
            setUser(UserFS.trophies / UserFS.TrophiesFS.progression / type, FirObj<UserFS.ProgressionFS>().also {
                it[UserFS.ProgressionFS.lastUpdate] = lastUpdate
                it[UserFS.ProgressionFS.count] = count
            })

        fun cigarettesPerDayChanged(count: Int) = setUser(UserFS.cigarettesPerDay, count)
        fun cigarettesPerPackChanged(count: Int) = setUser(UserFS.cigarettesPerPack, count)
        fun userChangedTheirDisplayName(name: String) { if (name != displayName) setUser(UserFS.displayName, name) }
        fun userChangedTheirEmail(email: String) = setUser(UserFS.email, email)
        fun setReasonToChangeAndLandmark(reason: ReasonToChange?, landmark: String?) {
            setUser(UserFS.reasonToChange, reason)
            setUser(UserFS.landmark, landmark)
        }
        fun setAvatar(avatar: String?, background: String?) {
            setUser(UserFS.avatar, avatar)
            setUser(UserFS.avatarBg, background)
        }

        fun packCostChanged(change: PackCostChange) = setUser(UserFS.packCostHistory / change.date, change.cost)
        /** A new pack cost; [replaced] is the entry it edits, removed when its date differs. */
        fun packCostAdded(change: PackCostChange, replaced: PackCostChange?) {
            if (replaced != null && replaced.date != change.date) packCostDeleted(replaced)
            packCostChanged(change)
        }
        fun packCostDeleted(change: PackCostChange) = setUser(UserFS.packCostHistory / change.date, null)

        fun substituteConfigAdded(config: SubstituteConfig) = setUser(UserFS.configs / config.id, config.toFir())
        fun substituteConfigUpdated(config: SubstituteConfig) = setUser(UserFS.configs / config.id, config.toFir())
        /** A substitute the user no longer uses stays, disabled, so its past uses keep their config. */
        fun substituteConfigDisabled(config: SubstituteConfig) =
            setUser(UserFS.configs / config.id, config.toFir().also { it[UserFS.SubstituteConfigFS.disabled] = true })
        /** A use of a substitute, keyed by its start. */
        private fun substituteUse(config: SubstituteConfig, start: Instant, end: Instant?) =
            SubstituteUse(start.epochMs.toString(), config, start, end).let { use -> setDiary(DiaryFS.substituteUse / use.id, use.toFir()) }
        fun substituteStarted(time: Instant, config: SubstituteConfig) = substituteUse(config, time, null)
        fun substituteFinished(time: Instant, use: SubstituteUse) = setDiary(DiaryFS.substituteUse / use.id, use.copy(end = time).toFir())
        /** A substitute taken at once (gum, lozenge): its use starts and ends at [time]. */
        fun substituteConsumed(time: Instant, config: SubstituteConfig) = substituteUse(config, time, time)
        /** A patch is worn for its duration. */
        fun patchApplied(time: Instant, patch: SubstituteConfig) = substituteUse(patch, time, patch.duration?.let { time + it })

        fun savePersonalGoal(goal: PersonalGoal) = setUser(UserFS.personalGoals / goal.creationDate.kwit, goal.asJson)
        fun editPersonalGoal(goal: PersonalGoal, context: PersonalGoalsFlowContext) = savePersonalGoal(goal)
        fun deletePersonalGoal(goal: PersonalGoal) = setUser(UserFS.personalGoals / goal.creationDate.kwit, null)
        fun completePersonalGoal(goal: PersonalGoal) {
            goal.completionDate = JavaInstant.now()
            savePersonalGoal(goal)
        }

        /** The last What's New topic the user saw; setting one records it as seen now. */
        var hasSeenWhatsNew: WhatsNewTopic?
            get() = user.userObj[UserFS.ui / UserFS.UiFS.onboarding / UserFS.UiFS.OnboardingFS.whatsNew]?.entries?.maxByOrNull { it.value }?.key
            set(topic) { if (topic != null) setUser(UserFS.ui / UserFS.UiFS.onboarding / UserFS.UiFS.OnboardingFS.whatsNew / topic, Instant.now()) }

        /** Records the user's answer on marketing emails. */
        /** On sign-up: the onboarding's answers make the user's first attempt. */
        fun startFirstAttempt(ob: OnboardingFlow.OBData) {
            setUser(UserFS.displayName, ob.displayName)
            setUser(UserFS.gender, ob.gender)
            setUser(UserFS.birthYear, ob.birthYear)
            setUser(UserFS.quitDate, ob.quitDate)
            setUser(UserFS.reasonToChange, ob.reasonToChange)
            setUser(UserFS.concerns, ob.userConcerns?.let { UserFS.concerns.newFirList(it) })
            setUser(UserFS.startSmokingAge, ob.startSmokingAge)
            setUser(UserFS.tryCount, ob.tryCount)
            setUser(UserFS.mainChallenge, ob.mainChallenge)
            setUser(UserFS.cigarettesPerDay, ob.cigarettesPerDay)
            setUser(UserFS.cigarettesPerPack, ob.cigarettesPerPack)
            setUser(UserFS.currencyCode, ob.packCost.currency)
            packCostChanged(PackCostChange(ob.programStart, ob.packCost.amount))
            if (ob.phaseId == CPPhase.Id.preparation) cpPhaseStarted(CPPhase.Id.preparation, ob.programStart)
        }
        fun changedConsents(date: Instant, acceptsMarketingEmails: Boolean) =
            setUser(UserFS.emailConsents / EmailType.marketing / date, acceptsMarketingEmails)

        /** Nicotine goals count again from the last intake: the unlocked ones are locked again. */
        fun relockNicotineGoals() {
            val now = Instant.now()
            for (goal in Goals.allGoals) if (goal.category == GoalCategory.nicotine && storedGoalStatus(goal.key) == GoalStatus.unlocked)
                setUser(UserFS.goals / goal.key / UserFS.GoalFS.status / now, GoalStatus.locked)
        }

        fun deleteMemory(memory: Memory) = setDiary(DiaryFS.notes / memory.creationDate, null)

        /** The answers of the Pierre Fabre form. */
        fun savePierreFabreData(postalCode: String?, delay: CigaretteDelay) {
            setUser(UserFS.partners / UserFS.PartnersFS.pierreFabre / UserFS.PartnersFS.PierreFabreFS.postalCode, postalCode)
            setUser(UserFS.firstCigaretteDelay, delay)
        }
        /** Writes the BPCO partner node from [value]. */
        fun updateAzBpco(value: AzBpco) {
            val fs = UserFS.PartnersFS.AzBpcoFS
            setUser(UserFS.partners / UserFS.PartnersFS.azBpco, FirObj<UserFS.PartnersFS.AzBpcoFS>().also { o ->
                o[fs.surveyFirstDisplayDate] = value.surveyFirstDisplayDate
                value.surveyReminderDate.forEach { (n, date) -> fs.surveyReminderDates[n]?.let { o[it] = date } }
                o[fs.surveyEndDate] = value.surveyEndDate
                o[fs.atRisk] = value.atRisk
                o[fs.age] = value.ageGroup
                o[fs.gender] = value.genderIndex
                o[fs.metDoctorDate] = value.metDoctorDate
                value.metDoctorReminderDate.forEach { (n, date) -> fs.metDoctorReminderDates[n]?.let { o[it] = date } }
                o[fs.hideDiarySurveyReminderDate] = value.hideDiarySurveyReminderDate
                o[fs.examinationType] = value.examinationType
            })
        }
        fun markArticleAsCompleted(id: ExploreArticleId, date: Instant) = setUser(UserFS.explore / id, date)
        /** A finished quiz: its answers under exploreQuizzResults/<article>/<user>/<date>, and its article completed. */
        fun saveExploreQuizzData(id: ExploreArticleId, answers: FirMap<PageId, Any>) = Instant.now().let { now ->
            root[RootFS.exploreQuizzResults / id / userId / now] = answers
            markArticleAsCompleted(id, now)
        }
        fun updateSubCategoryLastActivityDate(id: ExploreSubcategoryId, date: Instant) =
            setUser(UserFS.exploreForMisc / UserFS.ExploreForMiscFS.misc / UserFS.ExploreMiscFS.subCategoriesLastActivities / id, date)
        fun activatePierreFabre(network: String?) {
            setUser(UserFS.partners / UserFS.PartnersFS.pierreFabre / UserFS.PartnersFS.PierreFabreFS.activationDate, Instant.now())
            setUser(UserFS.partners / UserFS.PartnersFS.pierreFabre / UserFS.PartnersFS.PierreFabreFS.network, network)
        }
        /** Records a doctor reminder as given, in the first free of the reminder slots. */
        fun addPierreFabreReminderDate(date: Instant) {
            val slots = UserFS.PartnersFS.PierreFabreFS.doctorReminderDates.values.map { UserFS.partners / UserFS.PartnersFS.pierreFabre / it }
            slots.firstOrNull { user.userObj[it] == null }?.let { setUser(it, date) }
        }

        /** Unlocks the goals, crediting each goal's XP once. */
        fun unlockGoals(goals: Collection<Goal<*>>) {
            val now = Instant.now()
            for (goal in goals) {
                setUser(UserFS.goals / goal.key / UserFS.GoalFS.status / now, GoalStatus.unlocked)
                if (!goalXPWasAlreadyGiven(goal.key)) setUser(UserFS.goals / goal.key / UserFS.GoalFS.xp, goal.xp)
            }
        }

        fun displayedTodaysDailyAffirmation() = setUser(UserFS.lastAffirmationDate, Instant.now())

        fun gympassEventWasSent(type: String) {
            logger.debug { "[#GYMPASS] Event $type sent for $userId" }
            root[RootFS.gympass / fr.evralix.model.firebase.GympassFS.events / userId / Instant.now()] = type
        }

        fun diaryEventAdded(event: DiaryEvent, review: KwitAppReview?) {
            setDiary(DiaryFS.diaryEvents(event.type) / event.date, event.toFir())
            if (event.type == DiaryEvent.Type.craving) review?.cravingAdded()
        }

        fun diaryEventDeleted(event: DiaryEvent, date: Instant) {
            setDiary(DiaryFS.diaryEvents(event.type) / event.date, null)
            logger.debug { "[#DIARY] Deleted ${event.type} of ${event.date} at $date" }
        }

        fun dailyCheckinWasInput(checkin: DailyCheckin) = setDiary(DiaryFS.dailyCheckins / checkin.date, checkin.toFir())

        fun dailyCheckinModified(checkin: DailyCheckin, note: String?) = dailyCheckinWasInput(checkin.copy(note = note))

        fun breathingExerciseAdded(instant: Instant, strategy: BreathingExercise) =
            setDiary(DiaryFS.breathingExercises / instant, FirObj<DiaryFS.BreathingExerciseFS>().also { it[DiaryFS.BreathingExerciseFS.type] = strategy })

        fun addMemory(memory: Memory) =
            setDiary(DiaryFS.notes / memory.creationDate, FirObj<DiaryFS.NoteFS>().also { it[DiaryFS.NoteFS.text] = memory.text })

        fun addShare(shared: Shared) =
            setDiary(DiaryFS.shares / shared.time, FirObj<DiaryFS.ShareFS>().also { it[DiaryFS.ShareFS.target] = shared.target })

        fun drewMotivationCardAlone(card: MotivationCard) =
            setDiary(DiaryFS.motivations / Instant.now(), FirObj<DiaryFS.MotivationFS>().also { it[DiaryFS.MotivationFS.text] = card.id })

        /** True when the user had already seen the onboarding of [type]; marks it as seen. */
        fun getAndSetHasSeenOnboarding(type: CPOnboardingType): Boolean {
            val path = UserFS.ProgramFS.preparationPhasePath / UserFS.PhaseFS.ob / type
            val seen = user.userObj[path] != null
            if (!seen) setUser(path, Instant.now())
            return seen
        }

        // The cessation programme: the nodes of the phase, its steps and activities, and the pages' answers.
        fun cpPhaseStarted(id: CPPhase.Id, date: Instant) = setUser(id.path / UserFS.PhaseFS.start, date)
        fun cpStepStarted(stepId: CPStep.Id, date: Instant) { if (user.cpStartDate(stepId) == null) setUser(stepId.path / UserFS.StepFS.start, date) }
        /** The step starts again at [date], its activities cleared. */
        fun cpResetStep(stepId: CPStep.Id, date: Instant) = setUser(stepId.path, FirObj<UserFS.StepFS>().also { it[UserFS.StepFS.start] = date })
        fun cpActivityStarted(id: CPActivity.FullId, date: Instant) { if (user.cpStartDate(id) == null) setUser(id.path / UserFS.ActivityFS.start, date) }
        /** The evaluation, a step's last activity, ends the step. */
        fun cpActivityFinished(id: CPActivity.FullId, date: Instant) {
            setUser(id.path / UserFS.ActivityFS.end, date)
            if (id.activityId == CPActivity.Id.evaluation) setUser(id.stepId.path / UserFS.StepFS.end, date)
        }
        fun cpResetActivity(id: CPActivity.FullId) = setUser(id.path, null)
        fun <T : Any> setCPPageValue(pageModel: CPPage.Model<T>, value: T) = setUser(pageModel.path, value)
        /** The last answer of the preparation ([CPPage.Model.pageS8A3P1]), the quit date, ends the preparation phase at [date]. */
        fun cpPreparationFinished(value: Instant, date: Instant) {
            setCPPageValue(CPPage.Model.pageS8A3P1, value)
            setUser(UserFS.quitDate, value)
            setUser(CPPhase.Id.preparation.path / UserFS.PhaseFS.end, date)
        }
        fun cpDiaryEventAdded(event: DiaryEvent) = diaryEventAdded(event, null)
        /** An activation code granted premium until [end]. */
        fun premiumChangedDueToActivationCode(end: Instant) = setUser(UserFS.premiumEndDateEpoch, end)
        /** Each unsubscription's reasons are kept under its date. */
        fun setUnsubscribeReason(req: FirObj<KwitCloudFunctions.DeleteOrUnsubscribeUserRequestFS>?) {
            if (req != null) setUser(UserFS.unsubscription / Instant.now(), req)
        }
        /** Debug zone: premium granted until [end]; null ends it now. */
        fun debugSetPremiumEndDate(end: Instant?) = setUser(UserFS.premiumEndDateEpoch, end ?: Instant.now())
        fun debugResetBpco() = setUser(UserFS.partners / UserFS.PartnersFS.azBpco, null)
        fun debugRemovePierreFabreData() = setUser(UserFS.partners / UserFS.PartnersFS.pierreFabre, null)
        /** The user leaves the programme: their reason is kept (the node holds one, the first given) and the preparation ends, with their quit date. */
        fun cpPreparationSkipped(reasons: List<SkipCPReason>, reasonOther: String?, quitDate: Instant, date: Instant) {
            val phase = CPPhase.Id.preparation.path
            setUser(phase / UserFS.PhaseFS.reasonToSetQuitDate, reasons.firstOrNull())
            setUser(phase / UserFS.PhaseFS.reasonOtherToSetQuitDate, reasonOther)
            cpPreparationFinished(quitDate, date)
        }
        /** The smoking status the user gave for the check of [date]. */
        fun addSmokingStatusHistory(date: LocalDate, status: SmokingStatus) = setUser(UserFS.smokingStatusHistory / date, status)
        /** The answers of the Pierre Fabre wizard. */
        fun setPierreFabreData(data: PierreFabreFlow.PierreFabreData) {
            setUser(UserFS.reasonToChange, data.reasonToChange)
            setUser(UserFS.startSmokingAge, data.startSmokingAge)
            setUser(UserFS.tryCount, data.tryCount)
            setUser(UserFS.mainChallenge, data.mainChallenge)
            savePierreFabreData(data.postalCode?.toString(), data.firstCigaretteDelay)
            setUser(UserFS.partners / UserFS.PartnersFS.pierreFabre / UserFS.PartnersFS.PierreFabreFS.network, data.network)
        }
        /** Debug zone: the user's Medipro lead is removed. */
        fun debugResetMedipro() { root[RootFS.medipro / MediproFS.leadIDs / userId].untyped.setAnyAsync(null) }

        fun getAndSetHasSeenOnboarding(type: OnboardingType): Boolean {
            val path = UserFS.ui / UserFS.UiFS.onboarding / UserFS.UiFS.OnboardingFS.onboardings[type]
            val seen = user.userObj[path] != null
            if (!seen) setUser(path, Instant.now())
            return seen
        }

        fun completeInAppSurvey(id: String, answers: FirMap<PageId, Any>) {
            inAppSurveyAvailableInThisSession.remAssign(false)
            launchIO { completeInAppSurveyCall(this@AppUserModel, id, answers) }
        }

        fun hideInAppSurvey(id: String) {
            inAppSurveyAvailableInThisSession.remAssign(false)
            launchIO { hideInAppSurveyCall(this@AppUserModel, id) }
        }

        /**
         * Starts the user over: the current diary goes to the history under the quit date (when
         * there is one), then the diary and the habits are cleared, with the trophies and notes
         * when asked.
         */
        suspend fun restart(dataTypesToErase: List<RestartEraseType> = emptyList()) {
            KwitAppAnalytics.instance.logRestart()
            val seenOnboardings = OnboardingType.entries.filter { type ->
                user.userObj[UserFS.ui / UserFS.UiFS.onboarding / UserFS.UiFS.OnboardingFS.onboardings[type]] != null
            }.toSet()
            restartUserData(quitDate, FirObj(), this@AppUserModel, dataTypesToErase, seenOnboardings)
            for (type in DiaryEvent.Type.entries) diary.diaryObj[DiaryFS.diaryEvents(type)] = null
            diary.diaryObj[DiaryFS.dailyCheckins] = null
            diary.diaryObj[DiaryFS.motivations] = null
            diary.diaryObj[DiaryFS.breathingExercises] = null
            diary.diaryObj[DiaryFS.shares] = null
            diary.diaryObj[DiaryFS.substituteUse] = null
            if (RestartEraseType.diary in dataTypesToErase) diary.diaryObj[DiaryFS.notes] = null
            user.userObj[UserFS.quitDate] = null
            user.userObj[UserFS.cigarettesPerDay] = null
            user.userObj[UserFS.cigarettesPerPack] = null
            user.userObj[UserFS.packCostHistory] = null
            user.userObj[UserFS.goals] = null
            user.userObj[UserFS.programs] = null
            if (RestartEraseType.trophies in dataTypesToErase) user.userObj[UserFS.trophies] = null
            user.revision += 1
            diary.revision += 1
        }

        suspend fun restart(trophies: Boolean, notes: Boolean) =
            restart(listOfNotNull(RestartEraseType.trophies.takeIf { trophies }, RestartEraseType.diary.takeIf { notes }))

        /** Screenshots show the account in the robot's language. */
        fun setupUserForScreenshots(locale: RobotLocale) {
            try {
                setUser(UserFS.locale, locale.bcp47)
            } catch (e: Exception) {
                assertionFailed(e, "[#SCREENSHOTS] Failed to set up $userId")
            }
        }
    }
}

private fun DailyCheckin.toFir() = FirObj<DiaryFS.DailyCheckinFS>().also { o ->
    o[DiaryFS.DailyCheckinFS.confidence] = confidence
    o[DiaryFS.DailyCheckinFS.feelingsCategory] = category
    o[DiaryFS.DailyCheckinFS.feelings] = emotions?.let { DiaryFS.DailyCheckinFS.feelings.newFirList(it) }
    o[DiaryFS.DailyCheckinFS.note] = note
}
