/*
 * Runs Settings' restore purchases on the main thread for a signed-up session and checks that it
 * returns false, shows the internal error toast and leaves the user without premium.
 */
package fr.evralix.app.paywall

import fr.evralix.android.onMain
import fr.evralix.android.uicommons.modifiers.ToastManager
import fr.evralix.app.ui.screens.main.settings.MainSettingsPage
import fr.evralix.app.i18n.internalError
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 33: Settings' restore purchases, with no billing service, restores nothing. */
@RunWith(RobolectricTestRunner::class)
class RestorePurchasesTest {
    @Test
    fun restoringPurchasesRestoresNothing() {
        val session = signedUpUiSession()
        // onMain returns the block's result, so restored holds the Boolean that restorePurchases
        // returns.
        val restored = onMain { MainSettingsPage(session).restorePurchases() }
        assertFalse(restored)
        assertEquals(internalError(), ToastManager.text)
        assertFalse(session.model.isPremium)
    }
}
