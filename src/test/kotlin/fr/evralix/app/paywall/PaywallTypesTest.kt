package fr.evralix.app.paywall

import fr.evralix.android.onMain
import fr.evralix.android.uicommons.modifiers.ToastManager
import fr.evralix.app.i18n.internalError
import fr.evralix.app.ui.paywall.ClassicPaywall
import fr.evralix.model.PaywallSource
import fr.evralix.model.PaywallType
import fr.evralix.stdlib.assertionHandler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * getPaywall's rules while the store has loaded no offer (billing answers unpaid): the classic paywall, which
 * waits for the offers itself, is the one built; the offer paywalls, the win-back ones after falling back to the
 * quarterly offer, and the types getPaywall is not meant for give none, with the app's error message.
 */
@RunWith(RobolectricTestRunner::class)
class PaywallTypesTest {
    @Test
    fun withNoStoreOfferOnlyTheClassicPaywallIsBuilt() {
        val session = signedUpUiSession()
        val reported = mutableListOf<String?>()
        assertionHandler = { message, _ -> reported += message }
        val paywalls = onMain { PaywallType.values.associateWith { session.getPaywall(it, PaywallSource.generic) } }

        assertTrue(paywalls[PaywallType.classic] is ClassicPaywall)
        assertEquals(listOf(PaywallType.classic), paywalls.filterValues { it != null }.keys.toList())
        assertTrue("[#PAYWALL] Type is winbackLongTerm but no current winback offer" in reported)
        assertTrue("[#PAYWALL] Type is winbackShortTerm but no current winback offer" in reported)
        assertEquals(internalError(), ToastManager.text)
    }
}
