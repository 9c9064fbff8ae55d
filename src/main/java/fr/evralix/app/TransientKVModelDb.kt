/*
 * Builds a model db from values kept in the KV store. Construction copies the GDPR consent date,
 * the marketing consent date and the notification status out of the preferences into the inherited
 * state. Every save operation goes to an assertion failure instead of writing.
 */
package fr.evralix.app

import fr.evralix.model.Achievement
import fr.evralix.model.Attempt
import fr.evralix.model.DiaryEvent
import fr.evralix.model.EmailConsent
import fr.evralix.model.EmailType
import fr.evralix.model.Memory
import fr.evralix.model.PackCostChange
import fr.evralix.model.Shared
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.datatypes.CurrencyCode
import fr.evralix.stdlib.obs.ObsAmbient
import fr.evralix.stdlib.structures.KVStore

internal class TransientKVModelDb(prefs: KVStore): LocalModelDb(prefs) {
    init {
        // Callbacks stay paused while the inherited fields are set, and the finally block unpauses
        // them even if a preference read throws.
        ObsAmbient.pauseCallbacks()
        try {
            val marketingConsentDate = marketingConsentDatePref.get()
            val gdprConsentDate = gdprConsentDatePref.get()
            // A missing GDPR date sets gdprConsentDate to null, and a stored one is wrapped in an
            // Instant.
            gdprConsentDate?.let { Instant(it) }.let { this.gdprConsentDate = it }
            // A stored marketing date yields one granted marketing consent, and no date yields an
            // empty list.
            emailConsents = marketingConsentDate?.let { listOf(EmailConsent(EmailType.marketing, true, Instant(it))) } ?: listOf()
            notificationStatus = notificationStatusPref.get()
        } finally {
            ObsAmbient.unpauseCallbacks()
        }
    }

    /**
     * Each of the ten save overrides delegates to fail, so none of them writes anything.
     */
    override suspend fun savePackCostChanged(newCost: PackCostChange) = fail()
    override suspend fun saveAchievementUnlocked(achievement: Achievement, ordinal: Int) = fail()
    override suspend fun saveAbandonCurrentAttempt(attempt: Attempt) = fail()
    override suspend fun saveResetMotivationCard() = fail()
    override suspend fun saveEmailChanged(newEmail: String) = fail()
    override suspend fun saveStartFreshAttempt(quitDate: Instant, cigarettesPerDay: Int, cigarettesPerPack: Int, packCost: PackCostChange, currencyCode: CurrencyCode, displayName: String) = fail()
    override suspend fun saveDiaryEventAdded(event: DiaryEvent) = fail()
    override suspend fun saveMemory(memory: Memory) = fail()
    override suspend fun saveDeleteMemory(memory: Memory) = fail()
    override suspend fun saveShare(shared: Shared) = fail()
    private fun fail() {
        assertionFailed("TransientKVModelDb methods should never be called")
    }
}
