package fr.evralix.app.settings

import android.content.Intent
import android.net.Uri
import com.google.firebase.database.FirebaseDatabase
import fr.evralix.android.KwitDeepLinkRedirectActivity
import fr.evralix.android.R
import fr.evralix.android.launchAppSignedIn
import fr.evralix.android.launchWith
import fr.evralix.android.runUntil
import fr.evralix.android.shownTexts
import fr.evralix.app.ui.UiUserSession
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Job 38: a `kwit://open/activationCode/<code>` link opens the activation code page with its code; an unknown code gets
 * the activateCode function's refusal and grants nothing; an insurer's (GSMC) code leads to the insurer's account number page.
 */
@RunWith(RobolectricTestRunner::class)
class ActivationCodeTest {
    @Test
    fun aLinkedUnknownCodeIsRefusedAndAnInsurerCodeAsksForTheAccountNumber() {
        launchAppSignedIn(daysSinceQuit = 1).finish()
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("kwit://open/activationCode/NOPE42")).addCategory(Intent.CATEGORY_BROWSABLE)
        val redirect = Robolectric.buildActivity(KwitDeepLinkRedirectActivity::class.java, link).setup().get()
        val activity = launchWith(shadowOf(redirect).nextStartedActivity)
        activity.textView(activity.getString(R.string.inputActivationCode))
        assertEquals("NOPE42", activity.typed())

        activity.type("NOPE42")
        runUntil { "This code is not valid." in activity.shownTexts() }
        val session = UiUserSession.current!!
        assertFalse(session.model.isPremium)

        FirebaseDatabase.getInstance().reference.child("codes/infos/reusable/INSURER1").setValue(mapOf("code" to "gsmc"), null)
        activity.type("INSURER1")
        activity.textView(activity.getString(R.string.gsmcAccountNumberPageHeader))
        assertFalse(session.model.isPremium)
    }
}
