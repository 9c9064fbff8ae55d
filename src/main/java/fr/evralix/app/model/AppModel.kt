/*
 * Keeps the user's quitting state as a reactive model. A Var around the current ModelDb feeds the
 * read-through getters. The observing and observe blocks derive figures from them, such as
 * cigarettes not smoked, money saved, nicotine, achievement states and trends, and recompute when
 * the values they read change. Write methods log analytics where they apply and then forward the
 * change to db, so every derived value updates through the same observation graph. Piecewise
 * linear curves built from pack costs, cigarettes, substitute uses and gum events back the money
 * and nicotine figures. Theme choice lives in prefs, and Tabado state goes through a TabadoModel
 * that shares dbVar.
 */
package fr.evralix.app.model

import fr.evralix.app.KwitAppAnalytics
import fr.evralix.app.KwitFirUserDb
import fr.evralix.app.ModelDb
import fr.evralix.app.ui.app
import fr.evralix.app.ui.loci.onboarding.Onboarding
import fr.evralix.app.ui.loci.tabado.TabadoOnboardingUi
import fr.evralix.applib.Device
import fr.evralix.applib.services.AppStoreService
import fr.evralix.model.Achievement
import fr.evralix.model.AchievementLevels
import fr.evralix.model.Attempt
import fr.evralix.model.Characteristic
import fr.evralix.model.Diary
import fr.evralix.model.DiaryEvent
import fr.evralix.model.EmailConsent
import fr.evralix.model.EmailType
import fr.evralix.model.Energy
import fr.evralix.model.LIFE_GAINED_PER_CIGARETTE_NOT_SMOKED
import fr.evralix.model.LimitedTimeOffer
import fr.evralix.model.Memory
import fr.evralix.model.Motivation
import fr.evralix.model.MotivationCard
import fr.evralix.model.NotificationStatus
import fr.evralix.model.PackCostChange
import fr.evralix.model.Shared
import fr.evralix.model.SubstituteConfig
import fr.evralix.model.SubstituteType
import fr.evralix.model.SubstituteUse
import fr.evralix.model.TIME_SPENT_PER_CIGARETTE
import fr.evralix.model.ThemeId
import fr.evralix.model.ThemePair
import fr.evralix.model.Trigger
import fr.evralix.model.UserLevel
import fr.evralix.model.UserRank
import fr.evralix.model.isForever
import fr.evralix.model.tabado.TabadoRole
import fr.evralix.stdlib.DPoint
import fr.evralix.stdlib.Duration
import fr.evralix.stdlib.EpochClock
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.LocalDate
import fr.evralix.stdlib.TimeUnit
import fr.evralix.stdlib.Trend
import fr.evralix.stdlib.Year
import fr.evralix.stdlib.business.Gender
import fr.evralix.stdlib.datatypes.Amount
import fr.evralix.stdlib.datatypes.Currency
import fr.evralix.stdlib.datatypes.CurrencyCode
import fr.evralix.stdlib.datatypes.Money
import fr.evralix.stdlib.days
import fr.evralix.stdlib.fir.LoginType
import fr.evralix.stdlib.hours
import fr.evralix.stdlib.logger
import fr.evralix.stdlib.ms
import fr.evralix.stdlib.obs.Callbacks
import fr.evralix.stdlib.obs.Obs
import fr.evralix.stdlib.obs.ObsAmbient
import fr.evralix.stdlib.obs.Var
import fr.evralix.stdlib.obs.observe
import fr.evralix.stdlib.obs.observing
import fr.evralix.stdlib.seconds
import fr.evralix.stdlib.structures.FullEnumMap
import fr.evralix.stdlib.structures.FullMap
import fr.evralix.stdlib.structures.KVStore
import fr.evralix.stdlib.structures.PiecewiseLinearFunction
import fr.evralix.stdlib.structures.SortedList
import fr.evralix.stdlib.structures.fullEnumMap
import kotlin.math.max
import kotlin.math.roundToInt

class AppModel(
    private val device: Device,
    val clock: EpochClock,
    prefs: KVStore,
    initialDb: ModelDb,
    private val analytics: KwitAppAnalytics,
    private val appStore: AppStoreService,
    val uiState: KwitUiState
): Callbacks.HasCallbacks {

    /**
     * db is held in a Var so that observing blocks reading db through the getters below depend on
     * it, and assigning a new db recomputes them.
     */
    private val dbVar = Var(initialDb)
    var db by dbVar

    /**
     * TabadoModel gets the same dbVar, so both models see the same db. isTabado reads tabado.role.
     */
    val tabado = TabadoModel(this, dbVar)

    override val callbacks = Callbacks()

    /**
     * Tabado overrides any chosen theme. With no day theme chosen the default is used. In dark
     * mode the night theme is used only if one was set, otherwise the day theme.
     */
    val themeId: ThemeId by observing {
        val chosenThemePair = chosenThemePair
        when {
            isTabado -> ThemeId.tabado
            chosenThemePair == null -> ThemeId.default
            device.isInDarkMode && chosenThemePair.nightThemeId != null -> chosenThemePair.nightThemeId!!
            else -> chosenThemePair.themeId
        }
    }
    /**
     * Both prefs keys are written together in themeChosen and read together through
     * chosenThemePair.
     */
    private var chosenDayTheme: ThemeId? by prefs.enum<ThemeId>("theme")
    private var chosenNightTheme: ThemeId? by prefs.enum<ThemeId>("theme-night")

    /**
     * Combined cigarettes and cravings, scanned by both curves to find gum events.
     */
    val allDiaryEvents: SortedList<DiaryEvent> by observing { cigarettes + cravings }
    val energy = Energy(observe("cigEventDate") { cigarettes.map { it.date } })

    /**
     * Tabado users never get premium. Otherwise an active store subscription or a server premium
     * end date not yet before the current second grants it.
     */
    val hasPremiumFeatures: Boolean by observing {
        if (isTabado) false else {
            val status = appStore.status
            when {
                status?.isActivelySubscribed == true -> true
                serverPremiumEndDate?.let { it >= clock.secondTicker() } == true -> true
                else -> false
            }
        }
    }
    val shouldBeOfferedPremium: Boolean by observing {
        hasPremiumFeatures
        false && !isTabado
    }
    val isLifetimePremium: Boolean by observing { premiumEndDate?.isForever == true || appStore.status?.isLifetime() == true }
    /**
     * The later of the store expiration and the server end date; null only when both are absent.
     */
    val premiumEndDate: Instant? by observing { listOfNotNull(appStore.status?.expiration, serverPremiumEndDate).maxOrNull() }

    /**
     * Chain: XP is the sum over unlocked achievements, which gives a level, a completion ratio
     * within it and a rank.
     */
    val xp: Int by observing { unlockedAchievements.sumOf { it.xp } }
    val userLevel: UserLevel by observing { UserLevel.forXP(xp) }
    val userLevelCompletion: Float by observing { UserLevel.getCompletionRatio(xp) }
    val userRank: UserRank by observing { UserRank.forLevel(userLevel) }
    val energyLevel: Int by observing { energy.level(clock.secondTicker()) }
    /**
     * Average gap between cigarettes before quitting, e.g. 20 per day gives 86,400,000 / 20 =
     * 4,320,000 ms (72 minutes). Null when cigarettesPerDay is unset or 0, which avoids dividing
     * by zero.
     */
    val durationBetweenSmokes: Duration? by observing {
        val cpd = cigarettesPerDay
        if (cpd != null && cpd >= 1) (TimeUnit.DAY.millis / cpd).ms else null
    }
    /**
     * For each event type, counts events dated at or after today's local midnight.
     */
    val todayDiaryEventCounts: FullEnumMap<DiaryEvent.Type, Obs<Int>> = fullEnumMap { type ->
        observe {
            val midnight = clock.today().midnight.atZone().instant
            diaryEvents(type).count { it.date >= midnight }
        }
    }
    /**
     * Recomputed against the second ticker, so it rises as time passes.
     */
    val cigarettesNotSmoked: Int by observing { cigarettesNotSmoked(clock.secondTicker()) }
    val nbrShares: Int by observing { shares.size }
    val packsNotSmoked: Int by observing { packsNotSmoked(cigarettesNotSmoked) }
    val lifeExpectancySaved: Duration by observing { lifeExpectancySaved(cigarettesNotSmoked) }
    /**
     * Plain multiple of cigarettesNotSmoked, e.g. 37 gives 370.
     */
    val carbonNotInhaled: Int by observing { cigarettesNotSmoked * 10 }
    val timeSaved: Duration by observing { TIME_SPENT_PER_CIGARETTE * cigarettesNotSmoked }
    val quitDuration: Duration by observing { quitDuration(clock.secondTicker()) }
    /**
     * First and last entries of the pack cost history; null when the history is empty or no
     * currency is set.
     */
    val initialPackCost: Money? by observing { amountToMoney(packCostHistory.firstOrNull()?.cost) }
    val currentPackCost: Money? by observing { amountToMoney(packCostHistory.lastOrNull()?.cost) }
    val savedMoney: Money? by observing { amountToMoney(savedAmountAt(clock.secondTicker())) }
    /**
     * One observable per money achievement, holding the amount savedMoneyRequiredFor returns for
     * it.
     */
    internal val savedMoneyAchievementAmounts: Map<Achievement, Obs<Amount>> = Achievement.allByCategory[Achievement.Category.money].associateWith { achievement ->
        observe("savedMoney_$achievement") {
            savedMoneyRequiredFor(achievement).amount
        }
    }

    /**
     * Starts at 0. From each pack cost change date the curve gets a money-per-millisecond rate:
     * cigarettesPerMs times that pack's per-cigarette price. Each cigarette smoked, each
     * substitute use start and each gum event then adds a downward step of its cost. For example,
     * 20 per day at 10 for a pack of 20 accrues 10 per day, and each cigarette smoked removes 0.5.
     */
    private val savedMoneyCurve: PiecewiseLinearFunction by observing {
        var ret = PiecewiseLinearFunction.Builder(0.0, 0.0).run {
            for (packCost in packCostHistory) {
                // cigarettesPerPack already turns 0 into null, so the fallback of 1 keeps the
                // division defined.
                inflect(packCost.date.epochMs.toDouble(), cigarettesPerMs * (packCost.cost.value / (cigarettesPerPack ?: 1)).toDouble())
            }
            build()
        }
        for (cig in cigarettes) {
            // Every cigarette is charged at the current price, whatever the pack cost was when it
            // was smoked.
            ret += PiecewiseLinearFunction.jump(cig.date.epochMs.toDouble(), 0.0, -(cigaretteCurrentPrice?.amount?.value?.toDouble() ?: 0.0))
        }
        for (substituteUse in substituteUses.values) {
            ret += PiecewiseLinearFunction.jump(substituteUse.start.epochMs.toDouble(), 0.0, -substituteUse.config.unitCost.value.toDouble())
        }
        for (event in allDiaryEvents) {
            // Gum is logged as a diary event whose attempt points to a substitute config id. Only
            // configs of type gum count here.
            if (substituteConfigs[event.attempt?.substituteId]?.type == SubstituteType.gum) {
                val gum = substituteConfigs[event.attempt!!.substituteId]
                ret += PiecewiseLinearFunction.jump(event.date.epochMs.toDouble(), 0.0, -gum!!.unitCost.value.toDouble())
            }
        }
        ret
    }
    /**
     * e.g. 30 per day with 20 per pack gives 1.5.
     */
    val packsPerDay: Float by observing { (cigarettesPerDay ?: 0).toFloat() / (cigarettesPerPack ?: 1) }
    val cigaretteCurrentPrice: Money? by observing {
        currentPackCost?.div(cigarettesPerPack ?: 1)
    }
    /**
     * Unlike attempt(), this does not require a quit date.
     */
    val hasCurrentAttempt: Boolean by observing { cigarettesPerDay != null && cigarettesPerPack != null && currencyCode != null && packCostHistory.isNotEmpty() }
    private val achievementCompletionRatios: FullMap<Achievement, Obs<Float>> = Achievement.mapOf { achievement ->
        observe("achCompRatio_$achievement") { achievement.completionRatio(this@AppModel) }
    }
    /**
     * Unlocking is never automatic. A ratio at or above 1 only makes an achievement unlockable
     * until achievementUnlocked records it.
     */
    private val achievementStates: FullMap<Achievement, Obs<Achievement.State>> = Achievement.mapOf { achievement ->
        observe("achState_$achievement") {
            when {
                achievement in unlockedAchievements -> Achievement.State.unlocked
                completionRatio(achievement) >= 1f -> Achievement.State.unlockable
                else -> Achievement.State.locked
            }
        }
    }
    private val achievementUnlockableDates: FullMap<Achievement, Obs<Instant?>> = Achievement.mapOf { achievement ->
        observe("achUnlockDate_$achievement") { achievement.unlockableDate(this@AppModel) }
    }
    /**
     * Counts per category and state; achievementCount sums these across categories when no
     * category is given.
     */
    private val achievementCounts: FullEnumMap<Achievement.Category, FullEnumMap<Achievement.State, Obs<Int>>> = fullEnumMap { category ->
        fullEnumMap { state ->
            observe("achCounts_${category}_$state") {
                Achievement.values.count { it.category == category && stateOf(it) == state }
            }
        }
    }
    val availableAchievementCategories: Array<Achievement.Category> by observing {
        when {
            isTabado -> Achievement.Category.tabadoAchievements
            hasPremiumFeatures || true -> Achievement.Category.premiumAchievements
            else -> Achievement.Category.alwaysAvailableAchievements
        }
    }
    val availableAchievements: List<Achievement> by observing {
        Achievement.values.filter { it.category in availableAchievementCategories }
    }
    /**
     * Totals over all categories for each state.
     */
    val achievementsStatesCount: FullEnumMap<Achievement.State, Obs<Int>> = fullEnumMap { state ->
        observe("achTotalCounts $state") { achievementCount(null, state) }
    }
    /**
     * toSet keeps the filtered order because Kotlin's toSet returns an insertion-ordered set.
     */
    val lockedOrUnlockableAchievements: Set<Achievement> by observing {
        //keep order
        availableAchievements.filter { stateOf(it).let { it == Achievement.State.locked || it == Achievement.State.unlockable } }.toSet()
    }
    /**
     * True while at least one achievement is unlockable.
     */
    val hasAchievementsToUnlock = observe { achievementsStatesCount[Achievement.State.unlockable]().let { it > 0 } }

    /**
     * Seven energy samples, from six days before the current minute up to now, in that order.
     */
    val last7DaysEnergyTrend: Obs<Trend> = observe {
        Trend.forList((-6..0).map { energy.level(clock.minuteTicker() + it.days) })
    }
    /**
     * 31 local midnights, from 30 days ago up to today.
     */
    private val last30Days: List<Instant> by observing {
        val midnight = clock.today().midnight.atZone()
        (-30..0).map { (midnight + it.days).instant }
    }

    /**
     * Three chained observables per type. The first holds events since the oldest of those
     * midnights. The second holds a count for each day window [day, day + 1 day), 31 counts with
     * today last. The third holds the trend over those counts.
     */
    val monthlyDiaryEventTrend: FullEnumMap<DiaryEvent.Type, Obs<Trend>> = fullEnumMap { type ->
        val lastMonthEvents = observe("MDETlastMonthEvents_$type") {
            diaryEvents(type).filter { it.date >= last30Days.first() }
        }
        val eventCounts = observe("MDETeventCounts_$type") {
            last30Days.map { day -> lastMonthEvents().count { it.date >= day && it.date < day + 1.days } }
        }
        observe("MDET_$type") { Trend.forList(eventCounts()) }
    }

    /**
     * Returns every Trigger in declaration order.
     */
    val triggersInDecreasingUsageOrder: List<Trigger> by observing {
        Trigger.values().toList()
    }

    /**
     * Configs of each type, taken from substituteConfigs.
     */
    val activeConfigs: FullEnumMap<SubstituteType, Obs<List<SubstituteConfig>>> = fullEnumMap { type ->
        observe { substituteConfigs.values.filter { it.type == type } }
    }
    /**
     * Liquid and pod configs merged, with the most recently started first.
     */
    val activeVapeConfigs: List<SubstituteConfig> by observing { (activeConfigs[SubstituteType.liquid]() + activeConfigs[SubstituteType.pod]()).sortedForDisplay() }
    /**
     * Vape uses still running (no end), oldest start first.
     */
    val activeVapeUses: List<SubstituteUse> by observing { substituteUses.values.filter { it.config.type.isVape && it.end == null }.sortedBy { it.start } }
    // Caches one observable per substitute config id
    private val latestSubstituteUses: (String) -> Obs<Instant?> = LinkedHashMap<String, Obs<Instant?>>().let { cache ->
        { configId: String ->
            cache.getOrPut(configId) {
                // Latest start among uses of that config, or null if it was never used. The cache
                // is never cleared, and with sortedByDescending a null sorts last, so never-used
                // configs go to the end.
                observe { substituteUses.values.filter { it.config.id == configId }.maxOfOrNull { it.start } }
            }
        }
    }

    /**
     * Pre-quit nicotine for one day or one hour, as computed by nicotineAmountBeforeQuitting.
     */
    val oldDailyNicotine: Float by observing { nicotineAmountBeforeQuitting(1.days) }
    val oldHourlyNicotine: Float by observing { nicotineAmountBeforeQuitting(1.hours) }
    /**
     * Cumulative nicotine over time. Each cigarette steps it up by 1.3, each gum event by the
     * gum's dosage, and each finished substitute use adds a linear piece from 0 just before its
     * start to its unitMg at its end. Uses with no end add nothing until finished.
     */
    val nicotineCurve: Obs<PiecewiseLinearFunction> = observe {
        var ret = PiecewiseLinearFunction.ZERO
        cigarettes.forEach { ret += PiecewiseLinearFunction.jump(it.date.epochMs.toDouble(), 0.0, 1.3f.toDouble()) }
        allDiaryEvents.forEach { event -> //gum events are diary Events
            if (substituteConfigs[event.attempt?.substituteId]?.type == SubstituteType.gum) {
                val gum = substituteConfigs[event.attempt!!.substituteId]
                ret += PiecewiseLinearFunction.jump(event.date.epochMs.toDouble(), 0.0, gum!!.dosage.amount.toDouble())
            }
        }

        substituteUses.values
            .forEach { use ->
                val end = use.end
                if (end != null) {
                    // The first point sits 1 ms before the start.
                    ret += PiecewiseLinearFunction(arrayOf(
                        DPoint((use.start.epochMs - 1L).toDouble(), 0.0),
                        DPoint(end.epochMs.toDouble(), use.config.unitMg.toDouble())))
                }
            }
        ret
    }
    /**
     * Offer start plus the offer's duration; null while the offer has never been presented.
     */
    val limitedOfferExpirations: FullEnumMap<LimitedTimeOffer, Obs<Instant?>> = fullEnumMap { offer ->
        observe { limitedTimeOfferStartDate(offer)?.plus(offer.duration) }
    }
    /**
     * Whole seconds left on the offer shown in uiState, clamped at 0. For example, an expiry
     * 90,500 ms ahead gives 90. Null when no offer is current or it has no start date.
     */
    val secondsUntilLimitedOfferExpiration: Int? by observe {
        uiState.currentLTO?.let { lto ->
            limitedOfferExpirations[lto].get()?.let { max(0, ((it.epochMs - clock.secondTicker.get().epochMs) / 1000L).toInt()) }
        }
    }.onChange {
        // Reaching 0 clears uiState.currentLTO, which turns this value back to null.
        if (it == 0) {
            logger.debug("Current LTO has expired, clearing it")
            uiState.currentLTO = null
        }
    }

    override fun toString() = "AppModel"


    /**
     * These getters read db, and so dbVar, each time, which is what makes the observing blocks
     * above track db.
     */
    val accountCreationDate: Instant? get() = db.accountCreationDate
    val quitDate: Instant? get() = db.quitDate
    val cigarettesPerDay: Int? get() = db.cigarettesPerDay
    /**
     * A stored 0 becomes null, so divisions fall back to 1 through their ?: 1.
     */
    val cigarettesPerPack: Int? get() = db.cigarettesPerPack?.takeIf { it != 0 }
    val currencyCode: CurrencyCode? get() = db.currencyCode
    val currency get() = Currency.toCurrency(currencyCode)
    val displayName: String? get() = db.displayName
    val unlockedAchievements: List<Achievement> get() = db.unlockedAchievements
    val gdprConsentDate: Instant? get() = db.gdprConsentDate
    val emailConsents: List<EmailConsent> get() = db.emailConsents
    val notificationStatus: NotificationStatus get() = db.notificationStatus
    val cigarettes: SortedList<DiaryEvent> get() = db.cigarettes
    val cravings: SortedList<DiaryEvent> get() = db.cravings
    val motivations: SortedList<Motivation> get() = db.motivations
    val packCostHistory: SortedList<PackCostChange> get() = db.packCostHistory
    val memories: SortedList<Memory> get() = db.memories
    val birthYear: Year? get() = db.birthYear
    val gender: Gender? get() = db.gender
    val shares: SortedList<Shared> get() = db.shares
    val email: String? get() = db.email
    /**
     * Matches the stored id against LoginType names exactly. Failing that, "password" maps to
     * LoginType.email, and anything else gives null.
     */
    val providerId: LoginType? get() {
        val providerId = db.providerId
        return (if (providerId != null) LoginType.values().firstOrNull { it.name == providerId } else null)
            ?: if (db.providerId == "password") LoginType.email else null
    }
    val serverPremiumEndDate: Instant? get() = db.serverPremiumEndDate
    val substituteConfigs: Map<String, SubstituteConfig> get() = db.substituteConfigs
    val substituteUses: Map<String, SubstituteUse> get() = db.substituteUses

    fun limitedTimeOfferStartDate(offer: LimitedTimeOffer): Instant? = db.limitedTimeOfferStartDates[offer].get()

    /**
     * A night theme is only used together with a chosen day theme.
     */
    val chosenThemePair: ThemePair? get() = chosenDayTheme?.let { ThemePair(it, chosenNightTheme) }

    fun diaryEvents(type: DiaryEvent.Type) : SortedList<DiaryEvent> = when(type) {
        DiaryEvent.Type.cigarette -> cigarettes
        DiaryEvent.Type.craving -> cravings
    }

    /**
     * The most recent marketing consent decides; false when there is none.
     */
    val acceptsMarketingEmails: Boolean get() = emailConsents.filter { it.type == EmailType.marketing }.maxByOrNull { it.date }?.accepted ?: false

    /**
     * Null unless quit date, cigarettes per day, cigarettes per pack and currency are all set.
     */
    fun attempt() : Attempt? {
        val quitDate = quitDate ?: return null
        val cigsPerDay = cigarettesPerDay ?: return null
        val cigsPerPack = cigarettesPerPack ?: return null
        val currencyCode = currencyCode ?: return null
        return Attempt(
                quitDate = quitDate,
                cigarettesPerDay = cigsPerDay,
                cigarettesPerPack = cigsPerPack,
                currencyCode = currencyCode,
                achievements = unlockedAchievements,
                packCostHistory = packCostHistory,
                diary = Diary(cigarettes, cravings, motivations, memories, shares))
    }

    val isTabado: Boolean get() = tabado.role != null

    /**
     * True for any db that is not a KwitFirUserDb.
     */
    val isLocal: Boolean get() = db !is KwitFirUserDb

    /**
     * Each return inside the arguments makes the whole getter null as soon as one field is
     * missing.
     */
    val obData: Onboarding.OBData? get() {
        return Onboarding.OBData(
            displayName = displayName?:return null,
            cigsPerDay = cigarettesPerDay?:return null,
            cigsPerPack = cigarettesPerPack?:return null,
            quitDate = quitDate?.toZonedDateTime() ?:return null,
            packCost = currentPackCost?:return null
        )
    }

    /**
     * Expected cigarettes since quitting minus those actually smoked up to at, never below 0.
     * Example: quit 48 h ago at 20 per day (72 min gap) gives 2880 / 72 = 40. With 3 smoked, the
     * result is 37.
     */
    fun cigarettesNotSmoked(at: Instant): Int {
        val start = quitDate ?: return 0
        val cigsSinceQuit = ((start..at).asMillis / (durationBetweenSmokes ?: return 0).asMillis).toInt()
        return max(0, cigsSinceQuit - cigarettes.count { it.date <= at })
    }

    /**
     * Integer division, e.g. 37 with 20 per pack gives 1.
     */
    fun packsNotSmoked(cigsNotSmoked: Int): Int = cigsNotSmoked / (cigarettesPerPack ?: 1)

    fun lifeExpectancySaved(cigsNotSmoked: Int): Duration = LIFE_GAINED_PER_CIGARETTE_NOT_SMOKED * cigsNotSmoked

    /**
     * Scales daily consumption to the duration and truncates, e.g. 20 per day over 12 h gives 10.
     */
    fun projectedCigarettesNotSmoked(duration: Duration): Int =
        ((cigarettesPerDay ?: 0) * (duration.asMillis.toFloat() / TimeUnit.DAY.millis)).toInt()

    fun projectedLifeGained(duration: Duration): Duration = lifeExpectancySaved(projectedCigarettesNotSmoked(duration))

    fun projectedTimeSaved(duration: Duration): Duration = TIME_SPENT_PER_CIGARETTE * projectedCigarettesNotSmoked(duration)

    /**
     * Zero when no quit date is set.
     */
    fun quitDuration(at: Instant): Duration = quitDate?.let { (it..at).duration } ?: Duration.ZERO

    /**
     * Null when the cost is null or no currency is set.
     */
    private fun amountToMoney(cost: Amount?): Money? = when (cost) {
        null -> null
        else -> currencyCode?.let { Money(cost, it) }
    }

    /**
     * Reads the savings curve at that instant and clamps negatives to 0, so smoking can't show a
     * debt.
     */
    private fun savedAmountAt(at: Instant): Amount = Amount(max(0f, savedMoneyCurve[at.epochMs.toDouble()].toFloat()))

    /**
     * Initial pack cost times the pack count for the achievement's level, rounded to the nearest
     * 10. For example, with 3 packs at 10.5, 31.5 becomes 3.15, rounds to 3 and gives 30. The
     * result is zero money when there is no initial cost.
     */
    fun savedMoneyRequiredFor(achievement: Achievement) : Money {
        val initialPackCost = initialPackCost ?: return Money.ZERO
        return initialPackCost.copy(
            amount = Amount(((initialPackCost.amount * AchievementLevels.moneyPacks[achievement.levelIndex].toInt()).value / 10f).roundToInt() * 10f),
        )
    }
    private fun dateForSavedMoney(amount: Amount) : Instant? = savedMoneyCurve.getXesFor(amount.value.toDouble()).lastOrNull()?.let { Instant(it.toLong()) }

    /**
     * e.g. 20 per day gives 20 / 86,400,000 cigarettes per ms.
     */
    val cigarettesPerMs: Double get() = (cigarettesPerDay ?: 0).toDouble() / TimeUnit.DAY.millis.toDouble()

    /**
     * Uses the current cigarette price, or zero if unknown.
     */
    fun projectedSavedMoney(duration: Duration): Money = (cigaretteCurrentPrice ?: Money.ZERO) * projectedCigarettesNotSmoked(duration)

    /**
     * Returns the current observed value backing each characteristic; callers must cast it.
     */
    fun getCarac(carac: Characteristic): Any? = when (carac) {
        Characteristic.time -> quitDuration
        Characteristic.money -> savedMoney
        Characteristic.cigarette -> cigarettesNotSmoked
        Characteristic.life -> lifeExpectancySaved
        Characteristic.co -> carbonNotInhaled
        Characteristic.timeSaved -> timeSaved
    }

    /**
     * These read the cached per-achievement observables, so repeated calls do not recompute them.
     */
    fun completionRatio(achievement: Achievement): Float = achievementCompletionRatios[achievement].get().toFloat()

    fun stateOf(achievement: Achievement): Achievement.State = achievementStates[achievement].get()

    fun achievementUnlockableDate(achievement: Achievement): Instant? = achievementUnlockableDates[achievement].get()

    /**
     * Adds the chosen offset to the quit instant in zoned time.
     */
    internal fun unlockDateForTimeBasedAchievement(quitInstant: Instant, offsets: Array<Duration>, arrayIdx: Int): Instant
            = quitInstant.toZonedDateTime().plus(offsets[arrayIdx]).instant

    /**
     * Share ids are 1-based: id 1 reads shares[0]. Null when there are fewer shares than id.
     */
    internal fun unlockDateForShare(id: Int): Instant? = shares.getOrNull(id-1)?.time

    /**
     * Unlock time is the quit date plus one smoking interval per required cigarette and one more
     * per cigarette smoked. Example: threshold 100, byCig 1, a 72 min interval and 5 smoked give
     * the quit date plus 105 × 72 min.
     */
    internal fun unlockDateForCigaretteBasedAchievement(quitDate: Instant, threshold: Long, byCig: Long): Instant? {
        val dbsn = durationBetweenSmokes ?: return null //null when cigarettesPerDay is unset or below 1
        return quitDate + dbsn * (threshold / byCig.toDouble() + cigarettes.size)
    }

    /**
     * A null category sums the state's count across every category.
     */
    fun achievementCount(category: Achievement.Category?, state: Achievement.State): Int = when (category) {
        null -> achievementCounts.values.sumOf { it[state]() }
        else -> achievementCounts[category][state]()
    }

    /**
     * Uses Instant.now() rather than clock.
     */
    fun drewMotivationCardAlone(card: MotivationCard) {
        val motivation = Motivation(Instant.now(), card)
        logger.debug("Motivation card show $motivation")
        db.motivationCardShown(motivation)
    }

    /**
     * Does nothing when attempt() is null.
     */
    fun abandonCurrentAttempt() { db.run { abandonCurrentAttempt(attempt() ?: return) } }

    /**
     * Writes only when the name actually differs.
     */
    fun userChangedTheirDisplayName(newName: String) { if (newName != displayName) db.userChangedTheirDisplayName(newName) }

    fun userChangedTheirEmail(newEmail: String) { db.userChangedTheirEmail(newEmail) }

    /**
     * Writes only when the value differs from the latest marketing consent.
     */
    fun changedConsentToEmailMarketing(date: Instant, value: Boolean) { if (value != acceptsMarketingEmails) db.changedConsentToEmailMarketing(date, value) }

    // MOTIVATION CARDS ============================= //

    fun nextMotivationCard(): MotivationCard {
        // The card after the last one seen, or the first card when none has been seen; isTabado
        // selects which sequence is used.
        val lastIdentifier = db.lastSeenMotivationCardId
        return lastIdentifier?.let { MotivationCard.get(it).next(isTabado) } ?: MotivationCard.first(isTabado)
    }

    /**
     * The first pack cost is dated at the quit date, so the savings curve starts earning from
     * then.
     */
    fun startFreshAttempt(obData: Onboarding.OBData) {
        val firstPackCostChange = PackCostChange(obData.quitDate.instant, obData.packCost.amount)
        db.startFreshAttempt(obData.quitDate.instant, obData.cigsPerDay, obData.cigsPerPack, firstPackCostChange, obData.packCost.currency, obData.displayName)
    }

    /**
     * Topic subscription follows the db write and uses the same school and region ids.
     */
    fun startFreshTabadoAttempt(time: Instant, role: TabadoRole, obData: TabadoOnboardingUi.TabadoOBData) {
        db.startFreshTabadoAttempt(time, role, obData.birthYear, obData.gender, obData.region.id, obData.school.id, obData.speciality.id)
        app.topics.subscribeToTabado(obData.school.id, obData.region.id)
    }

    // SUBSTITUTES SCREEN ========================== //

    fun activeConfigsVapeMerged(type: SubstituteType): List<SubstituteConfig> {
        // Any vape type returns the merged liquid and pod list.
        return if (type.isVape) activeVapeConfigs else activeConfigs[type]()
    }

    // Most recently used configs first
    internal fun List<SubstituteConfig>.sortedForDisplay() = sortedByDescending { latestSubstituteUses(it.id)() }


    /**
     * e.g. 20 per day over one day gives 20 × 1.3 = 26.
     */
    fun nicotineAmountBeforeQuitting(duration: Duration): Float = (duration.asMillis * cigarettesPerMs * 1.3f.toDouble()).toFloat()

    /**
     * Absorbed nicotine over a range is the difference of the cumulative curve at its ends.
     */
    fun nicotine(at: Instant) : Float = nicotineCurve()[at.epochMs.toDouble()].toFloat()
    fun absorbedNicotine(range: Instant.Range) : Float = nicotine(range.to) - nicotine(range.from)
    /**
     * Future dates give 0. A past date spans from its local midnight to the next one. Today ends
     * at the current minute plus 59 seconds.
     */
    fun dailyAbsorbedNicotine(localDate: LocalDate) : Double {
        val today = clock.today()
        if (localDate > today) return 0.0
        val curve = nicotineCurve()
        val start = localDate.atMidnight().atZone()
        val end = if (localDate == today) clock.minuteTicker() + 59.seconds else (start + 1.days).instant
        return curve[end] - curve[start.instant]
    }

    /**
     * Skipped when equal to the last history entry; otherwise logged and then stored.
     */
    fun packCostChanged(newCost: PackCostChange) {
        newCost.takeIf { it != packCostHistory.lastOrNull() }?.also {
            analytics.logPackCostSet(it.cost)
            db.packCostChanged(it)
        }
    }

    /**
     * Returns early for an already unlocked achievement, so analytics and the review hook run once
     * per achievement.
     */
    fun achievementUnlocked(achievement: Achievement) {
        if (achievement in unlockedAchievements) return
        analytics.logAchievementUnlocked(achievement)
        app.deps?.review?.achievementCardShown()
        db.achievementUnlocked(achievement)
    }

    //DIARY SCREEN =============================== //

    fun diaryEventAdded(event: DiaryEvent) {
        var event = event
        event = ensureEventDateUniqueness(event)
        // Analytics and the craving review hook fire only when intensity, feeling and trigger are
        // all filled.
        if (event.intensity != null && event.feeling != null && event.trigger != null) {
            analytics.logDiaryEvent(event)
            if (event.type == DiaryEvent.Type.craving) {
                app.deps?.review?.cravingAdded()
            }
        }
        db.diaryEventAdded(event)
    }

    /**
     * Moves the date forward 1 s until no event of the same type shares it. For example, with
     * events at 10:00:00 and 10:00:01, a new 10:00:00 event becomes 10:00:02. Existing events are
     * read through app.model.
     */
    private fun ensureEventDateUniqueness(event: DiaryEvent): DiaryEvent {
        return if (app.model.diaryEvents(event.type).any { it.date == event.date }) ensureEventDateUniqueness(event.copy (date = event.date + 1.seconds))
        else event
    }

    /**
     * Callbacks are paused around both prefs writes so they do not run between the day and night
     * updates. The finally block always unpauses, even if a write throws.
     */
    fun themeChosen(themePair: ThemePair) {
        analytics.logThemeSet(themePair.themeId, themePair.nightThemeId)
        try {
            ObsAmbient.pauseCallbacks()
            chosenDayTheme = themePair.themeId
            chosenNightTheme = themePair.nightThemeId
        } finally {
            ObsAmbient.unpauseCallbacks()
        }
    }

    fun addMemory(memory: Memory) {
        // Blank memories are ignored.
        if (memory.text.isNotBlank()) {
            analytics.logMemoryCreated()
            db.addMemory(memory)
        }
    }

    /**
     * Only removes a memory that is currently stored.
     */
    fun deleteMemory(memory: Memory) { if (memory in memories) {
        analytics.logMemoryDeleted()
        db.removeMemory(memory)
    } }

    fun addShare(share: Shared) {
        db.addShares(share)
    }

    // SETTINGS SCREEN / SUBSTITUTES SCREEN ======== //

    fun substituteConfigAdded(config: SubstituteConfig) { analytics.logSubstituteCreated(config.type); db.substituteConfigAdded(config) }
    fun substituteConfigUpdated(config: SubstituteConfig) { analytics.logSubstituteModified(config.type); db.substituteConfigUpdated(config) }
    fun substituteConfigDeleted(config: SubstituteConfig) { analytics.logSubstituteDisabled(config.type); db.substituteConfigDisabled(config) }
    fun substituteStarted(time: Instant, config: SubstituteConfig) { analytics.logStartRefill(config.type); db.substituteStarted(time, config) }
    fun substituteFinished(time: Instant, use: SubstituteUse) { analytics.logFinishRefill(use.config.type); db.substituteFinished(time, use) }
    fun patchApplied(time: Instant, patch: SubstituteConfig) { analytics.logTakePatch(); db.patchApplied(time, patch) }
    /**
     * When marketing is also accepted, its consent is recorded with the same time.
     */
    fun gdprAccepted(time: Instant, alsoMarketing: Boolean) { db.gdprValidated(time); if (alsoMarketing) db.changedConsentToEmailMarketing(time, true) }
    fun debugSetPremiumEndDate(time: Instant) { db._debugSetPremiumEndDate(time) }

    /**
     * Only the first presentation is recorded, so later calls never restart the countdown.
     */
    fun ensureLimitedTimeOfferCountdownStarted(offer: LimitedTimeOffer, time: Instant?) {
        if (limitedTimeOfferStartDate(offer) != null) return
        db.limitedTimeOfferWasFirstPresented(offer, time)
    }
}
