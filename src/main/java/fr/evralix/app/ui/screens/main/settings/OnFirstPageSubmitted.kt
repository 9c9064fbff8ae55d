/*
 * Handles submission of the first page of the delete-or-unsubscribe wizard. It logs the chosen
 * reason, starts a new request that carries it, and sends the wizard to the page for that reason.
 */
package fr.evralix.app.ui.screens.main.settings

import fr.evralix.app.KwitAppAnalytics
import fr.evralix.app.ui.screens.reusable.ListWizardPage
import fr.evralix.model.AccountDeletionReason
import fr.evralix.model.firebase.KwitCloudFunctions
import fr.evralix.stdlib.firebase.FirObj

suspend fun DeleteOrUnsubcribeFlow.onFirstPageSubmitted(page: ListWizardPage<AccountDeletionReason>) {
  // Only a single selection counts as a reason; an empty or multiple selection gives null.
  val reason = page.validValueOrNull?.singleOrNull()
  if (reason != null) KwitAppAnalytics.instance.logAccountDeletionReason(reason)
  // A fresh request replaces any earlier one, so resubmitting drops fields that later pages set.
  deleteUser = FirObj<KwitCloudFunctions.DeleteOrUnsubscribeUserRequestFS>().apply {
      set(KwitCloudFunctions.DeleteOrUnsubscribeUserRequestFS.reason, reason)
  }
  when (reason) {
    // With no reason the wizard stays put, but the request is still reset.
    null                         -> {}
    AccountDeletionReason.quitSmoking      -> wizard.advanceTo(quitSmokingPage, 4)
    AccountDeletionReason.tooExpensive     -> wizard.advanceTo(tooExpensivePage, 4)
    AccountDeletionReason.anotherApp       -> wizard.advanceTo(anotherAppPage, 2)
    AccountDeletionReason.tooManyGlitches  -> wizard.advanceTo(tooManyGlitchesPage, 2)
    AccountDeletionReason.smokingAgain     -> wizard.advanceTo(smokingAgainPage, 4)
    AccountDeletionReason.other            -> wizard.advanceTo(otherPage, 4)
  }
}
