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
import fr.evralix.app.ui.screens.main.settings.MainSettingsPage
import fr.evralix.applib.Display
import fr.evralix.stdlib.extensions.launchMain
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * Job 38: a `kwit://open/activationCode/<code>` link opens the activation code page with its code; an unknown code gets
 * the activateCode function's refusal and grants nothing; an insurer's (GSMC) code leads to the insurer's account number page;
 * a lifetime code makes the user premium.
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

        // A lifetime code, given on Settings' activation code page, makes the user premium (its end date written on the user).
        FirebaseDatabase.getInstance().reference.child("codes/infos/reusable/LIFE1").setValue(mapOf("code" to "lifetime"), null)
        session.display.launchMain { MainSettingsPage(session).showFullScreen() }
        activity.tap(activity.getString(R.string.settingsActivationCode))
        runUntil { Display.instance!!.userInputAllowed && activity.typed() == "" }
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        activity.type("LIFE1")
        runUntil { session.model.isPremium }
    }
}
