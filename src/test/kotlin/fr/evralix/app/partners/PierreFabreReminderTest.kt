package fr.evralix.app.partners

import fr.evralix.android.R
import fr.evralix.android.drawnTexts
import fr.evralix.android.shownTexts
import fr.evralix.app.engagement.awaitScreen
import fr.evralix.app.engagement.closeTrophiesUnlockedAtLaunch
import fr.evralix.model.firebase.UserFS
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.firebase.div
import fr.evralix.stdlib.hours
import fr.evralix.stdlib.minutes
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 53: a partner whose consultation reminder is due is shown it at the start; it is recorded and the next one timed from it. */
@RunWith(RobolectricTestRunner::class)
class PierreFabreReminderTest {
    @Test
    fun aDueReminderIsShownAndTheNextTimedFromIt() {
        val (activity, model) = launchSignedUp { user ->
            user.editor.activatePierreFabre("net1")
            val node = UserFS.partners / UserFS.PartnersFS.pierreFabre
            user.userRef[node / UserFS.PartnersFS.PierreFabreFS.activationDate] = Instant.now() - 1.hours
        }
        // The start's checks open their screens once the trophies unlocked at launch are closed.
        activity.closeTrophiesUnlockedAtLaunch()
        val header = activity.getString(R.string.pierreFabreReminderContextHeader)
        activity.awaitScreen(header) { header in activity.shownTexts() + activity.drawnTexts() }

        val reloaded = model.reloaded()
        val given = reloaded.user.userObj[UserFS.partners / UserFS.PartnersFS.pierreFabre / UserFS.PartnersFS.PierreFabreFS.doctorReminderDates[1]!!]!!
        assertTrue(Instant.now() - 1.hours < given)
        // Test builds time the next reminder two minutes after the last one given.
        assertEquals(given + 2.minutes, reloaded.pierreFabreNextReminderDate)
    }
}
