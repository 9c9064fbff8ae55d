package fr.evralix.android

import fr.evralix.app.ui.screens.main.settings.DeleteOrUnsubcribeFlow
import fr.evralix.app.ui.screens.main.settings.finishDeletionOrUnsubscribe
import fr.evralix.app.ui.screens.main.settings.onFirstPageSubmitted
import fr.evralix.app.ui.screens.reusable.ListWizardPage
import fr.evralix.model.AccountDeletionReason
import fr.evralix.model.firebase.RootFS
import fr.evralix.stdlib.firebase.UnknownUser
import org.junit.Assert.assertTrue
import fr.evralix.stdlib.firebase.div
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Job 9: from the account settings, a user deletes their account (reason: quit smoking, the win-back page skipped);
 * their data and account are gone from the replacements and the app is back at the start introduction.
 */
@RunWith(RobolectricTestRunner::class)
class DeleteAccountTest {
    @Test
    fun aDeletedAccountLeavesNoDataAndTheAppAtTheStart() {
        val activity = launchAppSignedIn()
        val session = signedInSession()
        val app = startedApp()
        val userId = session.model.userId
        val flow = DeleteOrUnsubcribeFlow(session, isDelete = true)
        onMain {
            flow.showAndAwait()
            val reasons = flow.vf.selectionListOfTexts({ AccountDeletionReason.values.toList() }, setOf(AccountDeletionReason.quitSmoking)) { it.name }
            flow.onFirstPageSubmitted(ListWizardPage(flow.deps, reasons))
        }
        assertNotNull(flow.deleteUser)
        // The final page's button, reached by the win-back page's "skip and delete".
        onMainPastWaits { flow.finishDeletionOrUnsubscribe() }
        runUntil { activity.getString(R.string.commonCongratulations) in activity.shownTexts() && app.firAuth.firProfile == null }
        onMain {
            assertNull(app.firebaseDB.root[RootFS.users / userId].readOnceAsync().await().value)
            assertNull(app.firebaseDB.root[RootFS.diary / userId].readOnceAsync().await().value)
            assertTrue(failureOf { app.firAuth.loginWithEmail("alex@example.com", "secret123") } is UnknownUser)
        }
    }
}
