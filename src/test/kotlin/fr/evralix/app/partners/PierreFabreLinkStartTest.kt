package fr.evralix.app.partners

import android.content.Intent
import android.net.Uri
import fr.evralix.android.R
import fr.evralix.android.launchWith
import fr.evralix.android.runUntil
import fr.evralix.android.shownTexts
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 53 for a new user: the partner link skips the start introduction for the onboarding form. */
@RunWith(RobolectricTestRunner::class)
class PierreFabreLinkStartTest {
    @Test
    fun aNewUserFromTheLinkSkipsTheIntroductionForTheOnboardingForm() {
        val activity = launchWith(Intent(Intent.ACTION_VIEW, Uri.parse("kwit://activatePartner?network=net1")))
        val nameQuestion = activity.getString(R.string.inputDisplayName)
        runUntil { nameQuestion in activity.shownTexts() }
    }
}
