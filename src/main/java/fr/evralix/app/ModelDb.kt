/*
 * Holds one user's quit-attempt state as observable Var properties and turns each user action into
 * two steps: update the in-memory value at once, then launch the matching abstract suspend save
 * method on a Main-dispatcher coroutine scope. Subclasses supply that persistence and can also
 * assign the stored properties through their protected setters. Actions that change several fields
 * at once do so between ObsAmbient.pauseCallbacks and unpauseCallbacks. The unpause sits in a
 * finally block, so an exception mid-update cannot leave callbacks paused. substituteUses is
 * derived from two stored maps rather than being stored itself.
 */
package fr.evralix.app

import fr.evralix.applib.launchUI
import fr.evralix.model.Achievement
import fr.evralix.model.Attempt
import fr.evralix.model.DiaryEvent
import fr.evralix.model.EmailConsent
import fr.evralix.model.EmailType
import fr.evralix.model.LimitedTimeOffer
import fr.evralix.model.Memory
import fr.evralix.model.Motivation
import fr.evralix.model.NotificationStatus
import fr.evralix.model.PackCostChange
import fr.evralix.model.Shared
import fr.evralix.model.SubstituteConfig
import fr.evralix.model.SubstituteUse
import fr.evralix.model.firebase.DiaryFS
import fr.evralix.model.firebase.toFir
import fr.evralix.model.firebase.toObj
import fr.evralix.stdlib.firebase.FirObj
import fr.evralix.model.tabado.TabadoInfos
import fr.evralix.model.tabado.TabadoMessages
import fr.evralix.model.tabado.TabadoRankings
import fr.evralix.model.tabado.TabadoRegionId
import fr.evralix.model.tabado.TabadoRole
import fr.evralix.model.tabado.TabadoSchoolId
import fr.evralix.model.tabado.TabadoSpecialityId
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.Year
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.error
import fr.evralix.stdlib.logger
import fr.evralix.stdlib.nextId
import fr.evralix.stdlib.business.Gender
import fr.evralix.stdlib.datatypes.CurrencyCode
import fr.evralix.stdlib.obs.ObsAmbient
import fr.evralix.stdlib.obs.Var
import fr.evralix.stdlib.obs.observing
import fr.evralix.stdlib.structures.FullEnumMap
import fr.evralix.stdlib.structures.SortedList
import fr.evralix.stdlib.structures.emptySortedList
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

/**
 * Outside code changes the stored properties only through the action methods below, because every
 * setter is protected.
 */
abstract class ModelDb {
    // Stored
    var accountCreationDate: Instant? by Var(null)
        protected set
    var quitDate: Instant? by Var(null)
        protected set
    var cigarettesPerDay: Int? by Var(null)
        protected set
    var cigarettesPerPack: Int? by Var(null)
        protected set
    var currencyCode: CurrencyCode? by Var(null)
        protected set
    var displayName: String? by Var(null)
        protected set
    var unlockedAchievements: List<Achievement> by Var(listOf())
        protected set
    var gdprConsentDate: Instant? by Var(null)
        protected set
    var emailConsents: List<EmailConsent> by Var(listOf())
        protected set
    var email: String? by Var(null)
        protected set
    var notificationStatus: NotificationStatus? by Var(null)
        protected set
    var serverPremiumEndDate: Instant? by Var(null)
        protected set
    /**
     * The comparator is given at creation, so the list stays ordered by event date. The resets
     * below call emptied() on the existing list instead of building a new one.
     */
    var cigarettes: SortedList<DiaryEvent> by Var(emptySortedList(compareBy<DiaryEvent> { it.date }))
        protected set
    var cravings: SortedList<DiaryEvent> by Var(emptySortedList(compareBy<DiaryEvent> { it.date }))
        protected set
    var motivations: SortedList<Motivation> by Var(emptySortedList(compareBy<Motivation> { it.date }))
        protected set
    var packCostHistory: SortedList<PackCostChange> by Var(emptySortedList(compareBy<PackCostChange> { it.date }))
        protected set
    var memories: SortedList<Memory> by Var(emptySortedList(compareBy<Memory> { it.creationDate }))
        protected set
    var substituteConfigs: Map<String, SubstituteConfig> by Var(mapOf())
        protected set
    /**
     * Substitute uses are kept in their FirObj form, keyed by use id. The typed SubstituteUse
     * objects are rebuilt in substituteUses once the matching config is found.
     */
    var substituteUsesJson: Map<String, FirObj<DiaryFS.SubstituteUseFS>> by Var(mapOf())
        protected set
    /**
     * Holds one Var per LimitedTimeOffer value, in values() order, each starting at null. Each
     * offer's date is read and written on its own Var, not by replacing the whole map.
     */
    val limitedTimeOfferStartDates: FullEnumMap<LimitedTimeOffer, Var<Instant?>> = LimitedTimeOffer.values().let { offers ->
        FullEnumMap(offers, Array(offers.size) { Var<Instant?>(null) })
    }

    /**
     * Subclasses supply this value. Nothing in this class sets it.
     */
    abstract val lastSeenMotivationCardId: Int?

    // Derived
    val substituteUses by observing {
        // Each stored use is paired with the config named by its configId field. Uses whose config
        // is missing from substituteConfigs are dropped, for example after
        // substituteConfigDisabled. Example: uses {u1→"a", u2→"b"} with configs {"a"} give {u1}.
        substituteUsesJson.mapNotNull { (useId, useJson) ->
            substituteConfigs[useJson[DiaryFS.SubstituteUseFS.configId]]?.let { config ->
                useId to useJson.toObj(useId, config)
            }
        }.toMap()
    }
    var gender: Gender? by Var(null)
        protected set
    var shares: SortedList<Shared> by Var(emptySortedList(compareBy<Shared> { it.time }))
        protected set
    var birthYear: Year? by Var(null)
        protected set
    var tabadoInfos: TabadoInfos? by Var(null)
        protected set
    var tabadoRankings: TabadoRankings? by Var(null)
        protected set
    var tabadoAllMessages: TabadoMessages? by Var(null)
        protected set
    var tabadoActivationDate: Instant? by Var(null)
        protected set
    var tabadoRegionId: TabadoRegionId? by Var(null)
        protected set
    var tabadoSchoolId: TabadoSchoolId? by Var(null)
        protected set
    var tabadoSpecialityId: TabadoSpecialityId? by Var(null)
        protected set
    var tabadoRole: TabadoRole? by Var(null)
        protected set
    var providerId: String? by Var(null)
        protected set

    /**
     * runDatabaseTask catches every Throwable inside the launched coroutine. So a failing save
     * never reaches this plain Job, and later saves still run on the scope.
     */
    val scope: CoroutineScope = CoroutineScope(Job() + Dispatchers.Main)

    // Persists in the background on the UI scope; failures are logged, never rethrown.
    private inline fun runDatabaseTask(crossinline f: suspend ModelDb.() -> Unit) {
        scope.launchUI {
            try {
                // f is called with this ModelDb as receiver, which lets the lambdas passed in call
                // the protected save methods.
                f(this@ModelDb)
            } catch (e: Throwable) {
                logger.error("Store operation failed", e)
            }
        }
    }

    fun packCostChanged(newCost: PackCostChange) {
        // Memory is updated before the save is launched, so observers see the new cost even if
        // persistence later fails and is only logged.
        packCostHistory += newCost
        runDatabaseTask { savePackCostChanged(newCost) }
    }

    fun achievementUnlocked(achievement: Achievement) {
        unlockedAchievements += achievement
        // Counts the list after the append, so the first unlock gets ordinal 1. It is read here,
        // outside the coroutine, so later unlocks cannot change the number passed to the save.
        val ordinal = unlockedAchievements.size
        runDatabaseTask { saveAchievementUnlocked(achievement, ordinal) }
    }

    fun motivationCardShown(motivation: Motivation) {
        motivations += motivation
        runDatabaseTask { saveMotivationCardShown(motivation) }
    }

    fun abandonCurrentAttempt(attempt: Attempt) {
        try {
            // Clears every attempt field as one batch under paused callbacks. currencyCode,
            // displayName, email data, GDPR date and substitute data are left unchanged.
            ObsAmbient.pauseCallbacks()
            quitDate = null
            cigarettesPerDay = null
            cigarettesPerPack = null
            unlockedAchievements = listOf()
            packCostHistory = packCostHistory.emptied()
            cigarettes = cigarettes.emptied()
            cravings = cravings.emptied()
            motivations = motivations.emptied()
            shares = shares.emptied()
            memories = memories.emptied()
        } finally {
            ObsAmbient.unpauseCallbacks()
        }
        // Launched only after the batch finishes and callbacks resume, so the save runs after
        // observers have seen the cleared state.
        runDatabaseTask { saveAbandonCurrentAttempt(attempt) }
    }

    fun userChangedTheirDisplayName(newName: String) {
        displayName = newName
        runDatabaseTask { saveDisplayNameChanged(newName) }
    }

    fun userChangedTheirEmail(newEmail: String) {
        runDatabaseTask { saveEmailChanged(newEmail) }
    }

    fun changedConsentToEmailMarketing(date: Instant, alsoMarketing: Boolean) {
        try {
            ObsAmbient.pauseCallbacks()
            // Appends a marketing-type entry with the date given. Earlier consent entries stay in
            // the list as history.
            emailConsents += EmailConsent(EmailType.marketing, alsoMarketing, date)
        } finally {
            ObsAmbient.unpauseCallbacks()
        }
        runDatabaseTask { saveConsentedToMarketing(date, alsoMarketing) }
    }

    fun startFreshAttempt(quitDate: Instant, cigarettesPerDay: Int, cigarettesPerPack: Int, packCost: PackCostChange, currencyCode: CurrencyCode, displayName: String) {
        try {
            ObsAmbient.pauseCallbacks()
            this.quitDate = quitDate
            this.cigarettesPerDay = cigarettesPerDay
            this.cigarettesPerPack = cigarettesPerPack
            packCostHistory = packCostHistory.copy(packCost)
            this.currencyCode = currencyCode
            this.displayName = displayName
        } finally {
            ObsAmbient.unpauseCallbacks()
        }
        // Saves the method arguments rather than re-reading the properties, so a later change to a
        // field cannot alter what this call persists.
        runDatabaseTask { saveStartFreshAttempt(quitDate, cigarettesPerDay, cigarettesPerPack, packCost, currencyCode, displayName) }
    }

    fun startFreshTabadoAttempt(tabadoActivationTime: Instant, role: TabadoRole, birthYear: Year, gender: Gender, regionId: TabadoRegionId, schoolId: TabadoSchoolId, specialityId: TabadoSpecialityId) {
        try {
            ObsAmbient.pauseCallbacks()
            // Only motivations are cleared here. Cigarettes, cravings and other attempt data are
            // kept.
            motivations = motivations.emptied()
            tabadoRole = role
            tabadoActivationDate = tabadoActivationTime
            this.birthYear = birthYear
            this.gender = gender
            tabadoSchoolId = schoolId
            tabadoRegionId = regionId
            tabadoSpecialityId = specialityId
        } finally {
            ObsAmbient.unpauseCallbacks()
        }
        runDatabaseTask {
            // Both saves run in one coroutine, so the motivation reset is finished before the
            // Tabado attempt is saved.
            saveResetMotivationCard()
            saveStartFreshTabadoAttempt(tabadoActivationTime, role, birthYear, gender, regionId, schoolId, specialityId)
        }
    }

    fun diaryEventAdded(event: DiaryEvent) {
        // Only cigarette and craving events are kept in memory. Any other type is still persisted
        // but not added to a list.
        when (event.type) {
            DiaryEvent.Type.cigarette -> cigarettes += event
            DiaryEvent.Type.craving -> cravings += event
            else -> {}
        }
        runDatabaseTask { saveDiaryEventAdded(event) }
    }
    
    fun addMemory(memory: Memory) {
        memories += memory
        runDatabaseTask { saveMemory(memory) }
    }

    fun removeMemory(memory: Memory) {
        memories -= memory
        runDatabaseTask { saveDeleteMemory(memory) }
    }

    fun addShares(share: Shared) {
        shares += share
        runDatabaseTask { saveShare(share) }
    }

    fun substituteConfigAdded(config: SubstituteConfig) {
        // Keyed by config.id, so adding an id that already exists replaces the old config.
        // substituteConfigUpdated relies on this.
        substituteConfigs += config.id to config
        runDatabaseTask { saveSubstituteConfigCreatedOrUpdated(config) }
    }

    fun substituteConfigUpdated(config: SubstituteConfig) {
        substituteConfigAdded(config)
    }

    fun substituteConfigDisabled(config: SubstituteConfig) {
        // Only the config leaves the map. Its uses stay in substituteUsesJson but disappear from
        // substituteUses because their config can no longer be found.
        substituteConfigs -= config.id
        runDatabaseTask { saveSubstituteConfigDisabled(config) }
    }

    fun patchApplied(time: Instant, patch: SubstituteConfig) {
        // A patch must carry a duration, since its end is fixed at application. Example: applied
        // at T with a 24-hour duration, it ends at T+24h.
        when (val duration = patch.duration) {
            null -> assertionFailed("Patch config without duration : $patch")
            else -> setSubstitute(SubstituteUse(Random.nextId("patch_", 15), patch, time, time + duration))
        }
    }

    fun substituteStarted(time: Instant, config: SubstituteConfig) {
        // Starts an open-ended use with a null end. It stays open until substituteFinished gives
        // it an end time.
        setSubstitute(SubstituteUse(Random.nextId("${config.type}_", 15), config, time, null))
    }

    fun substituteFinished(time: Instant, use: SubstituteUse) {
        // copy keeps the use's id, so setSubstitute overwrites the same map entry instead of
        // adding a new one.
        setSubstitute(use.copy(end = time))
    }

    fun gdprValidated(time: Instant) {
        gdprConsentDate = time
        runDatabaseTask { saveGdpr(time) }
    }

    fun _debugSetPremiumEndDate(time: Instant) {
        serverPremiumEndDate = time
        runDatabaseTask { _debugSavePremiumEndDate(time) }
    }

    fun limitedTimeOfferWasFirstPresented(offer: LimitedTimeOffer, time: Instant?) {
        // time may be null, and the same value, null or not, is passed on to
        // saveLimitedTimeOfferStartDate.
        limitedTimeOfferStartDates[offer].remAssign(time)
        runDatabaseTask { saveLimitedTimeOfferStartDate(offer, time) }
    }

    private fun setSubstitute(use: SubstituteUse) {
        // Keyed by use id, so writing an existing id replaces the earlier version. Stored in
        // FirObj form, which substituteUses converts back to typed objects.
        substituteUsesJson += use.id to use.toFir()
        runDatabaseTask { saveSubstituteUse(use) }
    }

    // Persistence, implemented by subclasses
    protected abstract suspend fun saveDiaryEventAdded(event: DiaryEvent)
    /**
     * Every save method below runs inside runDatabaseTask, after the in-memory change is already
     * visible. An exception it throws is logged and does not undo that change.
     */
    protected abstract suspend fun saveMotivationCardShown(motivation: Motivation)
    protected abstract suspend fun saveMemory(memory: Memory)
    protected abstract suspend fun saveDeleteMemory(memory: Memory)
    protected abstract suspend fun saveShare(shared: Shared)
    protected abstract suspend fun saveGdpr(time: Instant)
    protected abstract suspend fun savePackCostChanged(newCost: PackCostChange)
    protected abstract suspend fun saveDisplayNameChanged(newName: String)
    protected abstract suspend fun saveEmailChanged(newEmail: String)
    protected abstract suspend fun _debugSavePremiumEndDate(time: Instant)
    protected abstract suspend fun saveStartFreshAttempt(quitDate: Instant, cigarettesPerDay: Int, cigarettesPerPack: Int, packCost: PackCostChange, currencyCode: CurrencyCode, displayName: String)
    protected abstract suspend fun saveStartFreshTabadoAttempt(tabadoActivationDate: Instant, role: TabadoRole, birthYear: Year, gender: Gender, region: TabadoRegionId, school: TabadoSchoolId, speciality: TabadoSpecialityId)
    protected abstract suspend fun saveAbandonCurrentAttempt(attempt: Attempt)
    protected abstract suspend fun saveConsentedToMarketing(date: Instant, value: Boolean)
    /**
     * ordinal is the count of unlocked achievements right after this one was added, starting at 1.
     */
    protected abstract suspend fun saveAchievementUnlocked(achievement: Achievement, ordinal: Int)
    protected abstract suspend fun saveSubstituteConfigCreatedOrUpdated(config: SubstituteConfig)
    protected abstract suspend fun saveSubstituteConfigDisabled(config: SubstituteConfig)
    protected abstract suspend fun saveSubstituteUse(use: SubstituteUse)
    protected abstract suspend fun saveLimitedTimeOfferStartDate(offer: LimitedTimeOffer, time: Instant?)
    /**
     * Called just before saveStartFreshTabadoAttempt, matching the in-memory clearing of
     * motivations.
     */
    protected abstract suspend fun saveResetMotivationCard()
}
