package fr.evralix.app.partners

import android.content.Intent
import android.net.Uri
import com.google.firebase.database.FirebaseDatabase
import fr.evralix.android.R
import fr.evralix.android.click
import fr.evralix.android.runUntil
import fr.evralix.android.shownTexts
import fr.evralix.model.KwitPartnership
import fr.evralix.stdlib.business.CigaretteDelay
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** Job 53: the partner link opens the Pierre Fabre form; once answered, the user is a partner of the link's network. */
@RunWith(RobolectricTestRunner::class)
class PierreFabreActivationTest {
    @Test
    fun theLinksFormActivatesThePartnershipWithItsAnswers() {
        // The link's network parameter, net1, is what the database must hold at the end.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("kwit://activatePartner?network=net1"))
        // Passing the link makes launchSignedUp launch from it instead of a plain setup.
        val (activity, model) = launchSignedUp(link)
        val postalCodeQuestion = activity.getString(R.string.userPostalCodeFormHeader)
        val delayQuestion = activity.getString(R.string.userFirstCigaretteFormHeader)
        // Waits for the form's first page before typing.
        runUntil { postalCodeQuestion in activity.shownTexts() }

        // A code under 1000 is refused: the form stays on its page.
        activity.type("12")
        // Lets the typed text reach the form before the tap.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
        activity.click(activity.getString(R.string.buttonContinue))
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS)
        // After a second of idling the delay question is still absent, so the page did not
        // advance.
        assertFalse(delayQuestion in activity.shownTexts())

        activity.type("75001")
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
        // Continue again while a tap comes before the answer enables it.
        runUntil {
            // Taps only while the delay page is not shown, so no extra tap lands on that page once
            // it appears.
            if (delayQuestion !in activity.shownTexts()) activity.click(activity.getString(R.string.buttonContinue))
            // Both conditions together mean the move to the next page has finished.
            delayQuestion in activity.shownTexts() && postalCodeQuestion !in activity.shownTexts()
        }
        activity.click(CigaretteDelay.between6And30Minutes.localizedText)
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
        activity.click(activity.getString(R.string.buttonDone))

        val network = FirebaseDatabase.getInstance().reference.child("users/${model.userId}/partners/pierreFabre/network")
        // Polls until the node exists before its value is read.
        runUntil { network.get().result.exists() }
        assertEquals("net1", network.get().result.value)
        val reloaded = model.reloaded()
        assertEquals(KwitPartnership.pierreFabre, reloaded.partnership)
        assertEquals("75001", reloaded.postalCode)
        assertEquals(CigaretteDelay.between6And30Minutes, reloaded.firstCigaretteDelay)
    }
}
