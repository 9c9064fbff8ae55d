/*
 * Backs the app's local model with a Realm database plus key-value preferences. On construction it
 * opens Realm at schema version 2 with DataMigration. It then reads the first user row, the diary
 * entries and the unlocked achievements, and assigns them to the inherited model properties in one
 * batch. The save methods write single changes back: consent and display name go to preferences,
 * while user, diary and achievement data go through Realm transactions on the instance opened in
 * the constructor.
 */
package fr.evralix.android

import android.content.Context
import fr.evralix.android.entities.Cigarette
import fr.evralix.android.entities.User
import fr.evralix.android.entities.WillPower
import fr.evralix.app.LocalModelDb
import fr.evralix.model.Achievement
import fr.evralix.model.Attempt
import fr.evralix.model.DiaryEvent
import fr.evralix.model.EmailConsent
import fr.evralix.model.EmailType
import fr.evralix.model.Feeling
import fr.evralix.model.Memory
import fr.evralix.model.PackCostChange
import fr.evralix.model.Shared
import fr.evralix.model.Trigger
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.logger
import fr.evralix.stdlib.common.jvm.asInstant
import fr.evralix.stdlib.datatypes.Amount
import fr.evralix.stdlib.datatypes.CurrencyCode
import fr.evralix.stdlib.obs.ObsAmbient
import fr.evralix.stdlib.structures.FullEnumMap
import fr.evralix.stdlib.structures.KVStore
import io.realm.Realm
import io.realm.RealmConfiguration
import io.realm.RealmModel
import io.realm.kotlin.where
import java.util.Date
import java.util.UUID

class RealmDb(appContext :Context, prefs :KVStore) : LocalModelDb(prefs) {
	/**
	 * Default instance opened in init and used by every method here except clearAll.
	 */
	private val realm :Realm

	init {
		Realm.init(appContext)
		val defaultConfig = RealmConfiguration.Builder()
			.schemaVersion(2)
			.migration(DataMigration())
			.build()
		Realm.setDefaultConfiguration(defaultConfig)
		realm = Realm.getDefaultInstance()

		// initialize entire model
		val user = selectUser()

		// Epoch milliseconds of the marketing consent; null means none was saved.
		val marketingConsent: Long? = marketingConsentDatePref.get()

		val history = loadDiary()

		val quittingDate = user?.quittingDate?.asInstant()
		val priceOfPack = user?.priceOfPack

		// model changes are applied with callbacks paused, then notified together
		ObsAmbient.pauseCallbacks()
		try {
			quitDate = quittingDate
			cigarettesPerDay = user?.cigarettesPerDay
			cigarettesPerPack = user?.cigarettesPerPack
			displayName = displayNamePref.get()
			unlockedAchievements = loadAchievements()
			gdprConsentDate = gdprConsentDatePref.get()?.let { Instant(it) }
			emailConsents = if (marketingConsent == null) emptyList() else listOf(EmailConsent(EmailType.marketing, true, Instant(marketingConsent)))
			// The `*` operator receives one quit-date price entry, or an empty list when quit date
			// or price is missing; for example, a price of 10.0 becomes a PackCostChange at the
			// quit date with Amount(10.0f).
			packCostHistory = packCostHistory * (if (quittingDate != null && priceOfPack != null) listOf(PackCostChange(quittingDate, Amount(priceOfPack.toFloat()))) else emptyList())
			currencyCode = user?._currency?.let { CurrencyCode.parseCurrencySymbol(it) }
			cigarettes = cigarettes * history[DiaryEvent.Type.cigarette]
			cravings = cravings * history[DiaryEvent.Type.craving]
			motivations = motivations.emptied()
			memories = memories.emptied()
			substituteConfigs = emptyMap()
			substituteUsesJson = emptyMap()
		} finally {
			// Being in finally, callbacks resume even if an assignment throws.
			ObsAmbient.unpauseCallbacks()
		}
	}

	override suspend fun saveConsentedToMarketing(date :Instant, value :Boolean) {
		// Withdrawing consent stores null, which the constructor reads back as an empty
		// emailConsents list.
		marketingConsentDatePref %= if (value) date.epochMs else null
	}

	override suspend fun saveStartFreshAttempt(quitDate: Instant, cigarettesPerDay: Int, cigarettesPerPack: Int, packCost: PackCostChange, currencyCode: CurrencyCode, displayName: String) {
		displayNamePref %= displayName
		realm.executeTransaction {
			// Reuses the first user row if present, otherwise creates one keyed by a random UUID;
			// a fresh WillPower row is created and linked on every call.
			val user = selectUser() ?: createObject()
			user._currency = currencyCode.name
			user.quittingDate = Date(quitDate.epochMs)
			user.cigarettesPerDay = cigarettesPerDay
			user.cigarettesPerPack = cigarettesPerPack
			user.priceOfPack = packCost.cost.value.toDouble()

			val willPower = createObject<WillPower>()
			user.willPower = willPower
		}
	}
	override suspend fun savePackCostChanged(newCost :PackCostChange) {
		// Without a user row, the change is silently dropped.
		val user = selectUser() ?: return
		realm.executeTransaction {
			user.priceOfPack = newCost.cost.value.toDouble()
		}
	}
	override suspend fun saveAchievementUnlocked(achievement :Achievement, ordinal :Int) {
		val user = selectUser() ?: return
		realm.executeTransaction {
			// Matches on category name and rank in memory, so a repeated unlock reuses the same
			// row instead of adding a duplicate.
			val existingAchievement = realm.where(fr.evralix.android.entities.Achievement::class.java)
				.findAll()
				.find { a -> a._type == achievement.category.name && a.rank == achievement.level.toInt() }
			val a = existingAchievement ?: createObject<fr.evralix.android.entities.Achievement>().also { created ->
				created.id = UUID.randomUUID().toString()
				created._type = achievement.category.name
				created.user = user
				created.rank = achievement.level.toInt()
			}
			a.isUnlockedByUser = true
		}
	}
	override suspend fun saveAbandonCurrentAttempt(attempt: Attempt) {
		// Deletes every Realm object; preference values such as display name and consent dates
		// stay.
		clearAll()
	}
	override suspend fun saveDiaryEventAdded(event :DiaryEvent) {
		val user = selectUser() ?: return
		realm.executeTransaction {
			val entry = createObject<Cigarette>()
			entry.user = user
			entry.date = Date(event.date.epochMs)
			// loadDiary reads these codes back: only "SMOKED" becomes a cigarette, and any other
			// value becomes a craving.
			entry._type = when (event.type) {
				DiaryEvent.Type.cigarette -> "SMOKED"
				DiaryEvent.Type.craving -> "CRAVED"
			}
			entry._feeling = event.feeling?.name
			entry._trigger = event.trigger?.name
			// Intensity may be null, matching the nullable field added in migration step 1 to 2.
			entry.intensity = event.intensity?.toInt()
		}
	}
	override suspend fun saveMemory(memory :Memory) {
	}
	override suspend fun saveDeleteMemory(memory :Memory) {
	}
	override suspend fun saveShare(shared :Shared) {
	}
	override suspend fun saveEmailChanged(newEmail :String) {
	}

	fun selectUser(): User? = realm.where<User>().findFirst()

	/**
	 * Creates a managed object whose primary key is a new random UUID string, so callers must be
	 * inside a write transaction.
	 */
	private inline fun <reified T :RealmModel> createObject() :T {
		return realm.createObject(T::class.java, UUID.randomUUID().toString())
	}

	private fun clearAll() {
		// Uses its own default instance, which use closes after the delete transaction.
		val defaultRealm = Realm.getDefaultInstance()
		defaultRealm.use { defaultRealm.executeTransaction { defaultRealm.deleteAll() } }
	}

	private fun loadDiary(): FullEnumMap<DiaryEvent.Type, MutableList<DiaryEvent>> {
		// Every event type gets its own empty list up front, so indexing by type always finds a
		// list.
		val k: FullEnumMap<DiaryEvent.Type, MutableList<DiaryEvent>> = FullEnumMap<DiaryEvent.Type, MutableList<DiaryEvent>>(DiaryEvent.Type.values, Array(DiaryEvent.Type.values.size) { ArrayList() })
		for (cigarette in realm.where<Cigarette>().findAll()) {
			// Any other _type, including "CRAVED" or null, is read as a craving.
			val type = cigarette._type.takeIf { it==R_TYPE_SMOKED }?.let { DiaryEvent.Type.cigarette } ?: DiaryEvent.Type.craving
			k[type] += DiaryEvent(
				Instant(cigarette.date!!.time), type,
				cigarette.intensity,
				cigarette._trigger?.let(Trigger.Companion::parse),
				cigarette._feeling?.let(Feeling.Companion::parse),
				null,
			)
		}
		return k
	}

	private fun loadAchievements(): List<Achievement> {
		return realm.where(fr.evralix.android.entities.Achievement::class.java)
			.findAll()
			.filter { it.isUnlockedByUser }
			.mapNotNull { entity ->
				// an achievement without a type discards the whole list
				val deb_category = entity._type ?: return emptyList()
				when (deb_category) {
					// "WELLNESS" maps to the wellbeing category directly; other names are
					// lowercased and parsed, and unparsable ones are logged, then dropped by
					// mapNotNull.
					R_TYPE_WELLNESS -> Achievement(Achievement.Category.wellbeing, entity.rank.toByte())
					else -> {
						val category = Achievement.Category.parse(deb_category.lowercase())
						if (category == null) logger.assertionFailed("Failed to parse achievement category '$entity'")
						category?.let { Achievement(it, entity.rank.toByte()) }
					}
				}
			}
	}

	companion object {
		private const val R_TYPE_SMOKED = "SMOKED"
		const val R_TYPE_WELLNESS = "WELLNESS"
	}
}
