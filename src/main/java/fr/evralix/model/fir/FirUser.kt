/*
 * Gives a typed, read-only view of one user's Firebase node: each property reads a key or nested
 * path from the wrapped object and converts it to a domain type or a simple derived value. Every
 * read goes through the userObj getter, which also reads revision, so an observer of any property
 * also follows revision. Most composite getters (trophy progression, substitute configs, goals,
 * explore, FCM tokens) parse child entries one by one and drop any entry that fails or lacks a
 * required field. programs instead discards all programs when any single one fails to parse.
 * Derived values such as packsPerDay, acceptsMarketingEmails and savedWaterLiters are built from
 * the other getters, so they follow the same reads.
 */
package fr.evralix.model.fir

import fr.evralix.android.features.trophies.model.TrophyProgressType
import fr.evralix.android.features.trophies.model.TrophyType
import fr.evralix.model.AzBpco
import fr.evralix.model.CPOnboardingType
import fr.evralix.model.Dosage
import fr.evralix.model.EmailConsent
import fr.evralix.model.EmailType
import fr.evralix.model.KwitUserNodeModel
import fr.evralix.model.OnboardingType
import fr.evralix.model.PackCostChange
import fr.evralix.model.SubstituteConfig
import fr.evralix.model.WhatsNewTopic
import fr.evralix.model.community.CommunityNotifType
import fr.evralix.model.cp.CPActivity
import fr.evralix.model.cp.CPFullId
import fr.evralix.model.cp.CPPage
import fr.evralix.model.cp.CPPhase
import fr.evralix.model.cp.CPStep
import fr.evralix.model.cp.Program
import fr.evralix.model.explore.ExploreArticleId
import fr.evralix.model.explore.ExploreSubcategoryId
import fr.evralix.model.firebase.KwitFirebaseConverters
import fr.evralix.model.firebase.UserFS
import fr.evralix.model.firebase.path
import fr.evralix.model.firebase.parse
import fr.evralix.model.goals.GoalCategory
import fr.evralix.model.goals.GoalKey
import fr.evralix.model.goals.GoalRequirement
import fr.evralix.model.goals.GoalType
import fr.evralix.model.goals.Goals
import fr.evralix.stdlib.Dated
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.LoggingLevel
import fr.evralix.stdlib.TimeZone
import fr.evralix.stdlib.logger
import fr.evralix.stdlib.datatypes.CurrencyCode
import fr.evralix.stdlib.datatypes.LanguageCode
import fr.evralix.stdlib.firebase.FirObj
import fr.evralix.stdlib.firebase.Firebase
import fr.evralix.stdlib.firebase.div
import fr.evralix.stdlib.firebase.toSet
import fr.evralix.stdlib.obs.Var

/**
 * The override members (quitDate, cigarettesPerDay, cigarettesPerPack, currencyCode,
 * packCostHistoryAll, substituteConfigs, packsPerDay, currentPhaseId, cpEndDate, cpPageValue)
 * fulfil KwitUserNodeModel; the remaining members are extra views for callers that hold a FirUser
 * directly.
 */
class FirUser(userObj: FirObj<UserFS>) : KwitUserNodeModel {
    /** Bumped by each write of the app's editor; reading the node reads it, so its observers follow its changes. */
    val revision = Var(0)
    /**
     * The getter calls revision() before returning the object, so every property below subscribes
     * to revision through this single access point.
     */
    val userObj = userObj
        get() = field.also { revision() }

    val accountCreationDate get() = userObj[UserFS.accountCreationDate]
    val avatar get() = userObj[UserFS.avatar]
    val avatarBg get() = userObj[UserFS.avatarBg]
    /**
     * Bookmarked posts are stored as map keys, so only the keys are returned; the set is empty
     * when the community node or its bookmarks are absent.
     */
    val communityBookmarks: Set<String> get() = userObj[UserFS.community / UserFS.CommunityFS.bookmarkedPosts]?.keys.orEmpty()
    override val cigarettesPerDay get() = userObj[UserFS.cigarettesPerDay]
    /**
     * A stored pack size of 0 becomes null, which lets packsPerDay fall back to 1 instead of
     * dividing by zero.
     */
    override val cigarettesPerPack get() = userObj[UserFS.cigarettesPerPack]?.takeIf { it != 0 }
    val currencyString get() = userObj[UserFS.currency]
    /**
     * The stored currency code takes priority; only when it is absent is the legacy currency
     * string parsed as a symbol.
     */
    override val currencyCode get() = userObj[UserFS.currencyCode] ?: currencyString?.let { CurrencyCode.parseCurrencySymbol(it) }
    val isDebugZoneAvailable get() = userObj[UserFS.debugging / UserFS.DebuggingFS.debugZone]
    val useDebugDurations get() = userObj[UserFS.debugging / UserFS.DebuggingFS.durations]
    /**
     * The value is cast with as?, so a missing key or a non-Boolean value both give false.
     */
    val isDebugLogsEnabled get() = userObj[UserFS.debugLogs] as? Boolean ?: false
    val displayName get() = userObj[UserFS.displayName]
    val gdprConsentDate: Instant? get() = userObj[UserFS.gdprConsent]
    override val quitDate: Instant? get() = userObj[UserFS.quitDate]
    val createdOn get() = userObj[UserFS.createdOn]
    val isGympassActive get() = userObj[UserFS.gympass / UserFS.GympassFS.active]
    val gympassId get() = userObj[UserFS.gympass / UserFS.GympassFS.gpwId]
    val localeName get() = userObj[UserFS.locale]
    /**
     * Comparing with true turns a missing value into false.
     */
    val isInLuzStudy get() = userObj[UserFS.isInLuzStudy] == true
    val allowedCommunityNotifTypes: Set<CommunityNotifType> get() = userObj[UserFS.community / UserFS.CommunityFS.allowedNotifs]?.toSet().orEmpty()

    val appVersion get() = userObj[UserFS.appVersion]
    val credits get() = userObj[UserFS.credits]
    val defaultCurrency get() = userObj[UserFS.defaultCurrency]
    val deviceModel get() = userObj[UserFS.deviceModel]
    val email get() = userObj[UserFS.email]
    val iTunesProEndDate get() = userObj[UserFS.iTunesProEndDate]
    val mstProEndDate get() = userObj[UserFS.mstProEndDate]
    val patProEndDate get() = userObj[UserFS.patProEndDate]
    val revenueCatProEndDate get() = userObj[UserFS.revenueCatProEndDate]

    // @Profile
    val birthYear get() = userObj[UserFS.birthYear]
    val genderField get() = userObj[UserFS.gender]
    val reasonToChange get() = userObj[UserFS.reasonToChange]
    val landmark get() = userObj[UserFS.landmark]
    val lastAffirmationDate get() = userObj[UserFS.lastAffirmationDate]
    /**
     * A missing history gives an empty map rather than null.
     */
    val smokingStatusHistory get() = userObj[UserFS.smokingStatusHistory] ?: emptyMap()

    // @Trophies
    val ownedTrophies: Map<TrophyType, List<Instant>>
        get() = userObj[UserFS.trophies / UserFS.TrophiesFS.owned]?.mapValues { (_, v) -> v.toList().filterNotNull() } ?: emptyMap()
    /**
     * An entry is kept only when both lastUpdate and count are set; the !! inside runCatching
     * turns a missing one into a skipped entry, so a progression with count 3 and no lastUpdate is
     * simply absent.
     */
    val progressionTrophies: Map<TrophyProgressType, Dated<Int>>
        get() {
            val progressionFirMap = userObj[UserFS.trophies / UserFS.TrophiesFS.progression] ?: return emptyMap()
            return progressionFirMap.entries.mapNotNull { (trophyType, firObj) ->
                runCatching {
                    val date = firObj[UserFS.ProgressionFS.lastUpdate]!!
                    val count = firObj[UserFS.ProgressionFS.count]!!
                    trophyType to Dated(date, count)
                }.getOrNull()
            }.toMap()
        }
    val trophiesStartDate get() = userObj[UserFS.trophies / UserFS.TrophiesFS.start]

    val tz get() = userObj[UserFS.tz]
    val lastConnection get() = userObj[UserFS.lastConnection]
    /**
     * Only the first two characters of the locale are parsed, so a locale of "fr_FR" is parsed as
     * "fr"; null when no locale is stored.
     */
    val languageCode: LanguageCode? get() = localeName?.let { LanguageCode.parse(it.take(2)) }
    val referral get() = userObj[UserFS.referral]
    val realmMigration get() = userObj[UserFS.realmMigration]
    /**
     * True whenever the tabado key holds any value, whatever that value is.
     */
    val isStillTabado get() = userObj[UserFS.tabado] != null
    val weeklyOfferStartDate get() = userObj[UserFS.weeklyOfferStartDate]
    val yearlyOfferStartDate get() = userObj[UserFS.yearlyOfferStartDate]
    val winbackOfferStartDate get() = userObj[UserFS.winbackOfferStartDate]
    val startSmokingAge get() = userObj[UserFS.startSmokingAge]
    /**
     * Null list elements are removed; the result is still null when the key is absent.
     */
    val userConcerns get() = userObj[UserFS.concerns]?.filterNotNull()
    val tryCount get() = userObj[UserFS.tryCount]
    val mainChallenge get() = userObj[UserFS.mainChallenge]
    val premiumModel get() = userObj[UserFS.premiumModel]
    /**
     * The stored map goes from consent type to a history of date to accepted flag; it is flattened
     * into one EmailConsent per dated entry of every type.
     */
    val emailConsents: List<EmailConsent>? get() = userObj[UserFS.emailConsents]?.flatMap { (type, history) -> history.map { (date, accepted) -> EmailConsent(type = type, accepted = accepted, date = date) } }
    val notificationsAuthorized get() = userObj[UserFS.notificationStatus]
    val os get() = userObj[UserFS.os]
    val osVersion get() = userObj[UserFS.osVersion]
    /**
     * Each stored date-to-cost entry becomes a PackCostChange, and the list is sorted by date,
     * oldest first.
     */
    val rawPackCostHistory: List<PackCostChange> get() = userObj[UserFS.packCostHistory]?.toMap()?.map { (k, v) -> PackCostChange(k, v) }?.sortedBy { it.date } ?: emptyList()
    /**
     * Changes whose cost is 1,000,000 or more are left out of the history the model exposes.
     */
    override val packCostHistoryAll get() = rawPackCostHistory.filter { it.cost.asFloat < 1_000_000 }
    val photoUrl get() = userObj[UserFS.photoUrl]
    val playProEndDate get() = userObj[UserFS.playProEndDate]
    val premiumEndDate get() = userObj[UserFS.premiumEndDate]
    val premiumEndDateEpoch get() = userObj[UserFS.premiumEndDateEpoch]
    val premiumSubscriptionDate get() = userObj[UserFS.premiumSubscriptionDate]
    val firstCigaretteDelay get() = userObj[UserFS.firstCigaretteDelay]
    val pierreFabreActivationDate get() = userObj[UserFS.partners / UserFS.PartnersFS.pierreFabre / UserFS.PartnersFS.PierreFabreFS.activationDate]
    /**
     * providerId is preferred over provider; whichever is found is then mapped through Firebase's
     * getIOSProvider.
     */
    val providerId get() = (userObj[UserFS.providerId] ?: userObj[UserFS.provider])?.let { with(Firebase) { it.getIOSProvider() } }
    val stripeId get() = userObj[UserFS.stripeId]
    val sunlife get() = userObj[UserFS.sunlife]
    /**
     * type, creationDate, dosage, cost and name are required; a missing one throws inside
     * runCatching and drops that config. The dosage unit falls back to the type's default dosage,
     * and the config is also dropped when that default is null. quantity, duration and contenance
     * may be null, and disabled is set only when the stored value is exactly true.
     */
    override val substituteConfigs
        get(): Map<String, SubstituteConfig> {
            val firConfigs = userObj[UserFS.configs]?.toMap() ?: return emptyMap()
            return firConfigs.mapNotNull { (key, firConfig) ->
                runCatching {
                    val type = firConfig[UserFS.SubstituteConfigFS.type]!!
                    key to SubstituteConfig(
                        id = key,
                        type = type,
                        creationDate = firConfig[UserFS.SubstituteConfigFS.creationDate]!!,
                        dosage = Dosage(
                            amount = firConfig[UserFS.SubstituteConfigFS.dosage]!!.toFloat(),
                            unit = firConfig[UserFS.SubstituteConfigFS.dosageUnit] ?: type.defaultDosage!!,
                        ),
                        quantity = firConfig[UserFS.SubstituteConfigFS.quantity],
                        cost = firConfig[UserFS.SubstituteConfigFS.cost]!!,
                        displayName = firConfig[UserFS.SubstituteConfigFS.name]!!,
                        duration = firConfig[UserFS.SubstituteConfigFS.duration],
                        contenance = firConfig[UserFS.SubstituteConfigFS.contenance],
                        disabled = firConfig[UserFS.SubstituteConfigFS.disabled] == true,
                    )
                }.getOrNull()
            }.toMap()

        }
    /**
     * Among marketing consents, the one with the latest date decides; with no marketing consent,
     * or no consents at all, the result is false.
     */
    val acceptsMarketingEmails get() = emailConsents?.filter { it.type == EmailType.marketing }?.maxByOrNull { it.date }?.accepted ?: false
    val gsmcEndDate get() = userObj[UserFS.partners / UserFS.PartnersFS.gsmc / UserFS.PartnersFS.GsmcFS.endDate]
    /**
     * Walks the fixed day-to-field table in PierreFabreFS and keeps only the days whose field
     * holds a date.
     */
    val pierreFabreMetDoctorReminderDates
        get(): Map<Int, Instant> {
            val fbActivationObj = userObj[UserFS.partners / UserFS.PartnersFS.pierreFabre] ?: return emptyMap()
            return UserFS.PartnersFS.PierreFabreFS.doctorReminderDates.entries.mapNotNull { (day, field) ->
                fbActivationObj[field]?.let { day to it }
            }.toMap()
        }
    val postalCode get() = userObj[UserFS.partners / UserFS.PartnersFS.pierreFabre / UserFS.PartnersFS.PierreFabreFS.postalCode]
    /**
     * An AzBpco is always returned; when the partner node is absent its nullable fields are null
     * and both reminder maps are empty. Each reminder map keeps only the days from the fixed table
     * whose key is set.
     */
    val azBpco: AzBpco
        get() {
            val fbBpcoObj = userObj[UserFS.partners / UserFS.PartnersFS.azBpco]
            return AzBpco(
                surveyFirstDisplayDate = fbBpcoObj?.get(UserFS.PartnersFS.AzBpcoFS.surveyFirstDisplayDate),
                surveyReminderDate = if (fbBpcoObj == null) emptyMap() else UserFS.PartnersFS.AzBpcoFS.surveyReminderDates.entries.mapNotNull { (day, key) -> fbBpcoObj[key]?.let { day to it } }.toMap(),
                surveyEndDate = fbBpcoObj?.get(UserFS.PartnersFS.AzBpcoFS.surveyEndDate),
                atRisk = fbBpcoObj?.get(UserFS.PartnersFS.AzBpcoFS.atRisk),
                ageGroup = fbBpcoObj?.get(UserFS.PartnersFS.AzBpcoFS.age),
                genderIndex = fbBpcoObj?.get(UserFS.PartnersFS.AzBpcoFS.gender),
                metDoctorDate = fbBpcoObj?.get(UserFS.PartnersFS.AzBpcoFS.metDoctorDate),
                metDoctorReminderDate = if (fbBpcoObj == null) emptyMap() else UserFS.PartnersFS.AzBpcoFS.metDoctorReminderDates.entries.mapNotNull { (day, key) -> fbBpcoObj[key]?.let { day to it } }.toMap(),
                hideDiarySurveyReminderDate = fbBpcoObj?.get(UserFS.PartnersFS.AzBpcoFS.hideDiarySurveyReminderDate),
                examinationType = fbBpcoObj?.get(UserFS.PartnersFS.AzBpcoFS.examinationType),
            )
        }

    /**
     * With 20 cigarettes per day and 20 per pack this gives 1.0. With a pack size of 0 or none,
     * the divisor becomes 1, giving 20.0. A missing daily count gives 0.0.
     */
    override val packsPerDay: Float get() = (cigarettesPerDay ?: 0).toFloat() / (cigarettesPerPack ?: 1).toFloat()

    /**
     * Each topic key present under whatsNew counts as seen, whatever its stored date.
     */
    val seenWhatsNews: Set<WhatsNewTopic> get() = userObj[UserFS.ui / UserFS.UiFS.onboarding / UserFS.UiFS.OnboardingFS.whatsNew]?.keys?.toSet() ?: emptySet()
    /**
     * A type counts as seen when its key from the onboardings table holds a value in the
     * onboarding node; types missing from the table are never reported.
     */
    val seenOnboardings: Set<OnboardingType>
        get() = userObj[UserFS.ui / UserFS.UiFS.onboarding]?.let { firOnboardings ->
            UserFS.UiFS.OnboardingFS.onboardings.mapNotNull { (type, key) -> type.takeIf { firOnboardings[key] != null } }.toSet()
        } ?: emptySet()
    /**
     * CP onboardings are read from the preparation phase's ob node, not from the ui node.
     */
    val seenCPOnboardings: Set<CPOnboardingType> get() = userObj[UserFS.ProgramFS.preparationPhasePath / UserFS.PhaseFS.ob]?.keys?.toSet() ?: emptySet()

    fun getWhatsNewSeenDate(type: WhatsNewTopic) = userObj[UserFS.ui / UserFS.UiFS.onboarding / UserFS.UiFS.OnboardingFS.whatsNew / type]
    /**
     * The !! throws when the type has no entry in the onboardings table.
     */
    fun getOnboardingSeenDate(type: OnboardingType) = userObj[UserFS.ui / UserFS.UiFS.onboarding / UserFS.UiFS.OnboardingFS.onboardings[type]!!]
    fun getCPOnboardingSeenDate(type: CPOnboardingType) = userObj[UserFS.ProgramFS.preparationPhasePath / UserFS.PhaseFS.ob / type]

    /**
     * An end date in year 2099 maps to a fixed instant. Otherwise the stored epoch is preferred,
     * and only then is the end date resolved in the given zone.
     */
    fun premiumEndInstant(zone: TimeZone): Instant? =
        if (premiumEndDate?.year?.asInt == 2099) Instant(4102358400000L) // 2099-12-31
        else premiumEndDateEpoch ?: premiumEndDate?.atZone(zone)?.instant

    /**
     * Any programs node yields the default id; the node's contents are not inspected.
     */
    val currentProgramId: Program.Id? get() = if (userObj[UserFS.programs] == null) null else Program.Id.default
    /**
     * Preparation only while the preparation phase has a start and no end; a phase that never
     * started or has ended both give maintenance.
     */
    override val currentPhaseId get() = if (userObj[UserFS.ProgramFS.preparationPhasePath].let { pp -> pp != null && pp[UserFS.PhaseFS.start] != null && pp[UserFS.PhaseFS.end] == null }) CPPhase.Id.preparation else CPPhase.Id.maintenance
    /**
     * Picks the start key matching the id's kind; any other CPFullId subtype makes error() throw
     * IllegalStateException.
     */
    fun cpStartDate(id: CPFullId) = userObj[when (id) {
        is Program.Id -> id.path / UserFS.ProgramFS.start
        is CPPhase.Id -> id.path / UserFS.PhaseFS.start
        is CPStep.Id -> id.path / UserFS.StepFS.start
        is CPActivity.FullId -> id.path / UserFS.ActivityFS.start
        else -> error("impossible")
    }]

    /**
     * Same dispatch as cpStartDate, reading the end key of each kind.
     */
    override fun cpEndDate(id: CPFullId) = userObj[when (id) {
        is Program.Id -> id.path / UserFS.ProgramFS.end
        is CPPhase.Id -> id.path / UserFS.PhaseFS.end
        is CPStep.Id -> id.path / UserFS.StepFS.end
        is CPActivity.FullId -> id.path / UserFS.ActivityFS.end
        else -> error("impossible")
    }]


    /**
     * Seen means a seen date is stored; the date value itself is not checked.
     */
    fun hasSeenWhatsNew(type: WhatsNewTopic) = getWhatsNewSeenDate(type) != null
    fun hasSeenOnboarding(type: OnboardingType) = getOnboardingSeenDate(type) != null
    fun hasSeenOnboarding(type: CPOnboardingType) = getCPOnboardingSeenDate(type) != null

    /**
     * Reads the value at the page's path inside its activity's pages node, typed by the model's
     * value key.
     */
    override fun <T : Any> cpPageValue(model: CPPage.Model<T>) = userObj[model.id.activityFullId.path / UserFS.ActivityFS.pages / model.id.pageId / model.v]

    /**
     * The whole map is parsed in one try: if any program fails to parse, the error is logged at
     * ERROR and an empty map is returned, even though other programs would have parsed.
     */
    val programs: Map<Program.Id, Program>
        get() {
            val level = LoggingLevel.ERROR
            val parsedPrograms = try {
                userObj[UserFS.programs]?.toMap()?.map { (key, value) -> key to value.parse(key) }?.toMap()
            } catch (e: Throwable) {
                logger.log(level, e.message ?: "", e)
                null
            }
            return parsedPrograms ?: emptyMap()
        }

    /**
     * Each goal is built inside runCatching, so one bad goal is dropped without affecting the
     * others; a missing status becomes an empty map.
     */
    val firGoals: Map<GoalKey, FirGoal>
        get() = userObj[UserFS.goals]?.mapNotNull { (goalKey, fbGoal) ->
            runCatching {
                goalKey to FirGoal(
                    goalKey,
                    fbGoal[UserFS.GoalFS.xp],
                    fbGoal[UserFS.GoalFS.status]?.toMap() ?: emptyMap(),
                )
            }.getOrNull()
        }?.toMap()?.toMap() ?: emptyMap()

    /**
     * Reads a single goal path directly, so the rest of the goals node is not parsed; null when
     * that goal is absent.
     */
    fun firGoal(key: GoalKey): FirGoal? {
        val fbGoal = userObj[UserFS.goals / key] ?: return null
        return FirGoal(
            key,
            fbGoal[UserFS.GoalFS.xp],
            fbGoal[UserFS.GoalFS.status]?.toMap() ?: emptyMap(),
        )
    }

    /**
     * Reads the raw underlying map rather than typed keys, because entries have two shapes; the
     * misc entry is removed first so it is not taken for an article.
     */
    val explore: Map<ExploreArticleId, Instant>
        get() = userObj.underlying[UserFS.explore.name]?.let { root ->
            (root as? Map<String, Any?>)?.minus(UserFS.ExploreForMiscFS.misc.name)?.mapNotNull {
                runCatching {
                    val articleIdAsString = it.key
                    // An entry holds either the date string itself or an object with its first open date
                    val dateAsStringOrFirmap = (it.value as? Map<String, Any?>)?.get(UserFS.ArticleUserFS.firstOpenDate.name) ?: it.value
                    // Values that are not strings, or strings the converter cannot parse, are
                    // dropped.
                    if (dateAsStringOrFirmap is String) {
                        ExploreArticleId(articleIdAsString) to (KwitFirebaseConverters.FirebaseInstantJsonConverter.invokeReverse(dateAsStringOrFirmap) ?: return@runCatching null)
                    } else null
                }.getOrNull()
            }?.toMap()
        } ?: emptyMap()

    /**
     * Subcategory activity dates sit under the misc node that explore leaves out.
     */
    val exploreLastActivities: Map<ExploreSubcategoryId, Instant> get() = userObj[UserFS.exploreForMisc / UserFS.ExploreForMiscFS.misc / UserFS.ExploreMiscFS.subCategoriesLastActivities] ?: emptyMap()

    /**
     * Among unlocked water goals in the ecology category, the largest requirement amount wins,
     * truncated to Int: unlocked goals of 100.0 and 500.0 give 500. With none, the result is 0.
     * Each such key must exist in Goals.all with a cigarette requirement, since the !! and the
     * cast run outside any runCatching.
     */
    val savedWaterLiters: Int
        get() = firGoals.map { (goalKey, firGoal) ->
            if (goalKey.type == GoalType.water && goalKey.category == GoalCategory.ecology && !firGoal.isLocked)
                (Goals.all[goalKey]!!.req as GoalRequirement.CigaretteGoalRequirement).amount.toInt() else 0
        }.maxOrNull() ?: 0

    /**
     * Builds a token-to-date map from the stored tokens, skipping any entry without a token or a
     * date; two entries with the same token keep the last one seen.
     */
    val fcmTokenSet get() = userObj[UserFS.fcmTokens]?.mapNotNull { (_, fcmToken) ->
        val token = fcmToken[UserFS.FcmTokenFS.token]
        // The date is read only when a token exists.
        val date = if (token != null) fcmToken[UserFS.FcmTokenFS.date] else null
        if (token != null && date != null) token to date else null
    }?.toMap()

    /**
     * Returned as stored, without conversion.
     */
    val personalGoals get() = userObj[UserFS.personalGoals]
}
