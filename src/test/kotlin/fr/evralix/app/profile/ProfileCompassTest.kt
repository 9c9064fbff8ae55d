package fr.evralix.app.profile

import fr.evralix.android.R
import fr.evralix.android.features.profile.ReasonToChange
import fr.evralix.android.runUntil
import fr.evralix.android.shownTexts
import fr.evralix.app.diary.freshSession
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Job 15: the top bar's avatar opens the profile (journey, compass, invite); the compass's form saves the reason to
 * change and the landmark, which the profile then shows and the next session reads back.
 */
@RunWith(RobolectricTestRunner::class)
class ProfileCompassTest {
    @Test
    fun theCompassFormSavesTheReasonAndLandmarkTheProfileShows() {
        val (activity, session) = launchToMainScreen()
        activity.openProfile(session)
        val texts = activity.shownTexts()
        assertTrue(texts.toString(), activity.getString(R.string.profileInviteFriendCardTitle) in texts)
        // The onboarding gave a reason but no landmark yet: the compass asks to be completed.
        assertTrue(texts.toString(), activity.getString(R.string.profileCompassCompleteCardTitle) in texts)

        activity.clickLast(activity.getString(R.string.buttonContinue))
        runUntil { activity.getString(R.string.userReasonToChangeFormHeader) in activity.shownTexts() }
        activity.clickLast(activity.getString(R.string.buttonContinue)) // the reason given at the onboarding, kept
        runUntil { activity.getString(R.string.cpPreparationS0A3P1Header) in activity.shownTexts() }
        activity.type("My daughter's wedding")
        activity.clickLast(activity.getString(R.string.buttonDone)) { session.model.landmark != null }

        runUntil { "My daughter's wedding" in activity.shownTexts() }
        assertTrue(ReasonToChange.health.localizedText in activity.shownTexts())
        val fresh = session.model.freshSession()
        assertEquals(ReasonToChange.health, fresh.reasonToChange)
        assertEquals("My daughter's wedding", fresh.landmark)
    }
}
