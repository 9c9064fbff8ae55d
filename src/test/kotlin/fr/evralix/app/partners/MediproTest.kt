package fr.evralix.app.partners

import com.google.firebase.database.FirebaseDatabase
import fr.evralix.android.R
import fr.evralix.android.drawnTexts
import fr.evralix.android.runUntil
import fr.evralix.android.shownTexts
import fr.evralix.app.engagement.awaitScreen
import fr.evralix.app.engagement.closeTrophiesUnlockedAtLaunch
import fr.evralix.applib.Display
import fr.evralix.model.OnboardingType
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 54: a user Medipro has a lead for is shown its presentation once; continuing closes it. */
@RunWith(RobolectricTestRunner::class)
class MediproTest {
    @Test
    fun aUserWithALeadIsShownThePresentationOnce() {
        val db = FirebaseDatabase.getInstance().reference
        val (activity, model) = launchSignedUp { user ->
            db.child("medipro/status/activated").setValue(true, null)
            db.child("medipro/leadIDs/${user.userId}/leadID").setValue("lead-1", null)
        }
        // The start's checks open their screens once the trophies unlocked at launch are closed.
        activity.closeTrophiesUnlockedAtLaunch()
        val header = activity.getString(R.string.mediproShortPresentationHeader)
        activity.awaitScreen(header) { Display.instance!!.userInputAllowed && header in activity.shownTexts() + activity.drawnTexts() }
        activity.clickButton(activity.getString(R.string.buttonContinue))
        runUntil { header !in activity.shownTexts() + activity.drawnTexts() }

        val reloaded = model.reloaded()
        assertTrue(reloaded.shouldShowMedipro)
        // Seen once: the next start's check finds it recorded.
        assertTrue(reloaded.editor.getAndSetHasSeenOnboarding(OnboardingType.medipro))
    }
}
