/*
 * Builds KwitRemoteConfigs straight from RemoteConfigValues maps, with no fetch and no app start,
 * and checks each getter. One test gives an empty map and expects the defaults. The other gives
 * string values, some read as false, true or blank, and an offer period list that mixes a valid
 * entry, one of unknown type and one with an unreadable start.
 */
package fr.evralix.app.partners

import fr.evralix.app.services.KwitRemoteConfigs
import fr.evralix.applib.facades.RemoteConfigValues
import fr.evralix.model.PeriodicOffer
import fr.evralix.stdlib.LocalDateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** Job 59's rules: a key the values lack gives the app's default; given values are read, a malformed offer period is dropped. */
class RemoteConfigRulesTest {
    @Test
    fun missingKeysGiveTheDefaults() {
        // An empty map, so every key is missing.
        val configs = KwitRemoteConfigs(RemoteConfigValues(emptyMap()))
        // The defaults differ by key: these three are true, win-back offers false, and both
        // offering configs null.
        assertTrue(configs.isBpcoFlowActivated)
        assertTrue(configs.isAmplitudeEnabled)
        assertTrue(configs.arePremiumOffersActivated)
        assertFalse(configs.areWinbackOffersActivated)
        assertNull(configs.gex99ctsPaywall)
        assertNull(configs.gexOfferingsConfig)
        // No offer_activation_periods: the assertion is reported and no offer has a period.
        assertEquals(emptyMap<PeriodicOffer, LocalDateTime.Range>(), configs.periodicOffers)
    }

    @Test
    fun givenValuesAreReadAndAMalformedOfferPeriodIsDropped() {
        val periods = """[
            {"type": "${PeriodicOffer.midMonth.offeringId}", "start": "20261210000000", "end": "20261215235959"},
            {"type": "noSuchOffer", "start": "20261210000000", "end": "20261215235959"},
            {"type": "${PeriodicOffer.endMonth.offeringId}", "start": "end of month", "end": "20261231235959"}
        ]"""
        // "no" turns the BPCO flow off, "On" counts as set for amplitude_disabled, and "1" turns
        // win-back offers on.
        val configs = KwitRemoteConfigs(RemoteConfigValues(mapOf(
            "bpco_flow_activated" to "no", "amplitude_disabled" to "On", "winback_offers_activated" to "1",
            "offer_activation_periods" to periods, "gex_offerings" to " ",
        )))
        assertFalse(configs.isBpcoFlowActivated)
        assertFalse(configs.isAmplitudeEnabled)
        assertTrue(configs.areWinbackOffersActivated)
        // Only midMonth remains: noSuchOffer matches no offer, and the endMonth entry's start is
        // not a timestamp.
        assertEquals(mapOf(PeriodicOffer.midMonth to (LocalDateTime(20261210000000L)..LocalDateTime(20261215235959L))), configs.periodicOffers)
        // A blank gex_offerings gives no config.
        assertNull(configs.gexOfferingsConfig)
    }
}
