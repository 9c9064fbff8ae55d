package fr.evralix.app.services

import fr.evralix.app.model.Gex99centsPaywall
import fr.evralix.app.model.GexSessionStreakBanner
import fr.evralix.app.ui.paywall.GExOfferingConfig
import fr.evralix.applib.facades.RemoteConfigValues
import fr.evralix.model.PeriodicOffer
import fr.evralix.stdlib.LocalDateTime
import fr.evralix.stdlib.LoggingLevel
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.getString
import fr.evralix.stdlib.internalLogMessage
import fr.evralix.stdlib.logger
import fr.evralix.stdlib.parseJson
import fr.evralix.stdlib.extensions.nullIfBlank

/**
 * Values are read once at construction, so later remote config changes are not seen by this
 * instance.
 */
class KwitRemoteConfigs(val values: RemoteConfigValues) {
    val isBpcoFlowActivated: Boolean = values.getBoolean("bpco_flow_activated") ?: true
    /**
     * The remote key is a "disabled" flag, so a missing value leaves analytics enabled.
     */
    val isAmplitudeEnabled: Boolean = values.getBoolean("amplitude_disabled") != true
    val isTobaccoFreeMonthActivated: Boolean = values.getBoolean("tobacco_free_month_fr_offer_activated") ?: true
    val arePremiumOffersActivated: Boolean = values.getBoolean("premium_offers_activated") ?: true
    /**
     * Flags compared with == true default to off when the key is missing; flags using ?: true
     * default to on.
     */
    val areWinbackOffersActivated: Boolean = values.getBoolean("winback_offers_activated") == true
    val isBugfenderActivated: Boolean = values.getBoolean("bugfender_activated") == true
    /**
     * A name matching no Gex99centsPaywall entry gives null, as does a missing key.
     */
    val gex99ctsPaywall: Gex99centsPaywall? = values.getString("gex_99cts_welcome_offer")?.let { key ->
        Gex99centsPaywall.values().firstOrNull { it.name == key }
    }
    /**
     * Whether the session streak banner shows; a name matching no entry gives null, as does a
     * missing key.
     */
    val gexStreakBanner: GexSessionStreakBanner? = values.getString("gex_session_streak_banner")?.let { key ->
        GexSessionStreakBanner.values().firstOrNull { it.name == key }
    }
    val androidEmptyAB: String? = values.getString("android_empty_ab")
    val androidEmptyCD: String? = values.getString("android_empty_cd")
    val androidEmptyABCDE: String? = values.getString("android_empty_abcde")
    val androidPrefetchImages: Boolean = values.getBoolean("android_prefetch_images") ?: true
    val androidFirebaseSessionLogsActivated: Boolean = values.getBoolean("android_firebase_session_logs_activated") == true

    /**
     * A missing string or a non-list payload reports an assertion and yields an empty map. If a
     * type appears twice, toMap keeps the later entry.
     */
    val periodicOffers: Map<PeriodicOffer, LocalDateTime.Range> = run {
        val periodicOffersStr = values.getString("offer_activation_periods")
        try {
            (parseJson(periodicOffersStr!!) as? List<*>)!!.mapNotNull { item ->
                // Entries that fail to parse are skipped; unknown offer types are ignored
                try {
                    val dict = (item as? Map<String, Any?>)!!
                    val type = dict.getString("type")!!
                    // start and end are numeric strings; a non-numeric value throws and only that
                    // entry is dropped.
                    PeriodicOffer.entries.firstOrNull { it.offeringId == type }?.let { offer ->
                        val start = LocalDateTime(dict.getString("start")!!.toLong())
                        offer to (start..LocalDateTime(dict.getString("end")!!.toLong()))
                    }
                } catch (e: Throwable) {
                    if (logger.isDebugEnabled) {
                        logger.log(LoggingLevel.DEBUG, "Failed to map key $item", e)
                    }
                    null
                }
            }.toMap()
        } catch (e: Exception) {
            assertionFailed(e, "[#RC #NOTIFS] Failed to parse periodic offers '$periodicOffersStr'")
            emptyMap()
        }
    }
    /**
     * A blank or missing value gives null without an assertion, and so does an empty JSON object.
     */
    val gexOfferingsConfig: GExOfferingConfig? = values.getString("gex_offerings")?.nullIfBlank()?.let { json ->
        try {
            (parseJson(json) as? Map<String, Any?>)!!.takeIf { it.isNotEmpty() }?.let { map ->
                GExOfferingConfig(
                    (map["offerings"]!! as? List<*>)!!.map { it as String },
                    map.getString("groupId")!!,
                    map.getString("GExId")!!
                ).also {
                    if (logger.isDebugEnabled) {
                        logger.log(LoggingLevel.DEBUG, internalLogMessage("[#RC #RCAT] GExOfferingConfig", it), null)
                    }
                }
            }
        } catch (e: Exception) {
            assertionFailed(e, "[#RC #RCAT] Failed to parse GEx offerings config '$json'")
            null
        }
    }
}
