/*
 * Checks, without Android, how KwitRemoteConfigs reads the offer_activation_periods JSON into a
 * map from offer to date range.
 */
package fr.evralix.app.insights

import fr.evralix.app.services.KwitRemoteConfigs
import fr.evralix.applib.facades.RemoteConfigValues
import fr.evralix.model.PeriodicOffer
import fr.evralix.stdlib.LocalDateTime
import org.junit.Assert.assertEquals
import org.junit.Test

/** Job 21's offers: the periods Remote Config opens the offers for. */
class PremiumOfferRulesTest {
    private fun configs(vararg values: Pair<String, String>) = KwitRemoteConfigs(RemoteConfigValues(mapOf(*values)))

    @Test
    fun knownOffersGetTheirPeriodAndMalformedOrUnknownEntriesNone() {
        val periods = """[{"type": "midMonthOffer", "start": "20261215000000", "end": "20261217235959"},
            {"type": "blackFridayOffers", "start": "soon", "end": "20261130235959"}, {"type": "noSuchOffer", "start": "1", "end": "2"}]"""
        // Only midMonth is kept: the entry starting at soon and the noSuchOffer one are left out
        // without spoiling the others. The bounds are yyyyMMddHHmmss numbers.
        assertEquals(mapOf(PeriodicOffer.midMonth to LocalDateTime(20261215000000L)..LocalDateTime(20261217235959L)),
            configs("offer_activation_periods" to periods).periodicOffers)
        // With the key absent, there are no offers.
        assertEquals(emptyMap<PeriodicOffer, Any>(), configs().periodicOffers)
    }
}
