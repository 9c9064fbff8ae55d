package fr.evralix.app.ui.screens.main.settings

import fr.evralix.app.ui.screens.reusable.ListWizardPage
import fr.evralix.model.AccountDeletionAnotherAppReason
import fr.evralix.model.firebase.KwitCloudFunctions

// Stores the single selected app reason. "other" opens a free-text page; anything else goes straight to the final page.
suspend fun DeleteOrUnsubcribeFlow.handleAppReasonSelection(page: ListWizardPage<AccountDeletionAnotherAppReason>) {
    // No selection, or more than one, gives null. Null is stored and leads to the final page,
    // skipping step 5.
    val reason = page.validValueOrNull?.singleOrNull()
    deleteUser?.set(KwitCloudFunctions.DeleteOrUnsubscribeUserRequestFS.anotherAppReason, reason)
    if (reason == AccountDeletionAnotherAppReason.other) {
        wizard.advanceTo(appOtherReasonPage, 5)
    } else {
        wizard.advanceTo(finalPage, 6)
    }
}
