/*
 * Keeps a few user preferences in a local key-value store. GDPR consent, marketing consent,
 * notification status, display name and the last motivation card shown each sit under its own key.
 * Saves tied to those preferences write to the store, and every other save is an empty override,
 * so nothing about offers, Tabado or substitutes is kept.
 */
package fr.evralix.app

import fr.evralix.model.LimitedTimeOffer
import fr.evralix.model.Motivation
import fr.evralix.model.NotificationStatus
import fr.evralix.model.SubstituteConfig
import fr.evralix.model.SubstituteUse
import fr.evralix.model.tabado.TabadoRegionId
import fr.evralix.model.tabado.TabadoRole
import fr.evralix.model.tabado.TabadoSchoolId
import fr.evralix.model.tabado.TabadoSpecialityId
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.Year
import fr.evralix.stdlib.business.Gender
import fr.evralix.stdlib.structures.KVStore

/**
 * Model DB that keeps only a few preferences in a local [KVStore]; the other saves do nothing.
 */
abstract class LocalModelDb(prefs: KVStore): ModelDb() {
    /**
     * Consent dates are stored as epoch milliseconds rather than as Instant objects.
     */
    protected val gdprConsentDatePref = prefs.epochMs("gdprConsent")
    protected val marketingConsentDatePref = prefs.epochMs("marketingConsent")
    protected val notificationStatusPref = prefs.enum<NotificationStatus>("notificationStatus")
    protected val displayNamePref = prefs.string("displayName")
    /**
     * Can be null: saveResetMotivationCard clears it so that no card counts as seen.
     */
    override var lastSeenMotivationCardId by prefs.int("lastSeenMotivationCard")

    override suspend fun saveDisplayNameChanged(newName: String) { displayNamePref %= newName }
    override suspend fun saveMotivationCardShown(motivation: Motivation) { lastSeenMotivationCardId = motivation.card.id }
    /**
     * Empty body, so no offer start date is saved in this store.
     */
    override suspend fun saveLimitedTimeOfferStartDate(offer: LimitedTimeOffer, time: Instant?) {}
    override suspend fun saveResetMotivationCard() { lastSeenMotivationCardId = null }
    override suspend fun _debugSavePremiumEndDate(time: Instant) {}
    override suspend fun saveStartFreshTabadoAttempt(
        tabadoActivationDate: Instant,
        role: TabadoRole,
        birthYear: Year,
        gender: Gender,
        region: TabadoRegionId,
        school: TabadoSchoolId,
        speciality: TabadoSpecialityId,
    ) {}
    override suspend fun saveSubstituteConfigCreatedOrUpdated(config: SubstituteConfig) {}
    override suspend fun saveSubstituteUse(use: SubstituteUse) {}
    override suspend fun saveSubstituteConfigDisabled(config: SubstituteConfig) {}
    override suspend fun saveGdpr(time: Instant) { gdprConsentDatePref %= time.epochMs }
    override suspend fun saveConsentedToMarketing(date: Instant, value: Boolean) {
        // Withdrawing consent stores null, so a date is kept only while consent is given; value
        // true at epoch 5000 stores 5000, and false removes it.
        marketingConsentDatePref %= if (value) date.epochMs else null
    }
}
