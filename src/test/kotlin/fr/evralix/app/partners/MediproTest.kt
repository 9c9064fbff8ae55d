package fr.evralix.app.partners

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.google.firebase.database.FirebaseDatabase
import fr.evralix.android.R
import fr.evralix.android.drawnTexts
import fr.evralix.android.runUntil
import fr.evralix.android.saveScreen
import fr.evralix.android.shownTexts
import fr.evralix.app.engagement.awaitScreen
import fr.evralix.app.engagement.closeTrophiesUnlockedAtLaunch
import fr.evralix.app.settings.textView
import fr.evralix.applib.Display
import fr.evralix.model.OnboardingType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * Job 54: a user Medipro has a lead for is shown its programme once: from the intro to the presentation, then their first
 * name, last name and phone number (an empty answer refused), registered with their lead, and the registration completed.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the registration completed drawn in the saved PNG
class MediproTest {
    @Test
    fun aUserWithALeadRegistersFromThePresentationOnce() {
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

        activity.textView(activity.getString(R.string.mediproPresentationHeader))
        runUntil { Display.instance!!.userInputAllowed }
        activity.clickButton(activity.getString(R.string.buttonContinue))

        // An empty first name is refused: the wizard stays on its page.
        activity.textView(activity.getString(R.string.mediproFirstName))
        runUntil { Display.instance!!.userInputAllowed }
        activity.answer("", R.string.buttonNext)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertFalse(activity.getString(R.string.mediproLastName) in activity.shownTexts())
        activity.answer("Pat", R.string.buttonNext)
        activity.textView(activity.getString(R.string.mediproLastName))
        runUntil { Display.instance!!.userInputAllowed }
        activity.answer("Martin", R.string.buttonNext)
        activity.textView(activity.getString(R.string.mediproPhoneNumber))
        runUntil { Display.instance!!.userInputAllowed }
        activity.answer("0612345678", R.string.buttonDone)

        val completed = activity.getString(R.string.mediproRegistrationCompletedHeader)
        activity.textView(completed)
        runUntil { Display.instance!!.userInputAllowed }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        saveScreen(activity, "medipro-registered")
        assertEquals(mapOf("leadID" to "lead-1", "firstName" to "Pat", "lastName" to "Martin", "phoneNumber" to "0612345678"),
            db.child("medipro/leadIDs/${model.userId}").get().result.value)

        // Back does not leave the registration completed; its button closes it.
        activity.onBackPressedDispatcher.onBackPressed()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertTrue(completed in activity.shownTexts())
        activity.clickButton(activity.getString(R.string.buttonDone))
        runUntil { completed !in activity.shownTexts() }

        val reloaded = model.reloaded()
        assertTrue(reloaded.shouldShowMedipro)
        // Seen once: the next start's check finds it recorded.
        assertTrue(reloaded.editor.getAndSetHasSeenOnboarding(OnboardingType.medipro))
    }
}

/** Types [text] in the input shown and taps the page's button labelled [button]. */
private fun Activity.answer(text: String, button: Int) {
    window.decorView.fields().last().setText(text)
    ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
    clickButton(getString(button))
}

private fun View.fields(): List<EditText> = if (!isShown) emptyList() else if (this is EditText) listOf(this)
    else (this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).fields() } }.orEmpty()
