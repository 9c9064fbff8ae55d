package fr.evralix.app.ui.loci.main.settings

import fr.evralix.applib.blockWithLoader

/**
 * Presents an alert to confirm deletion of the account, then deletes it while showing a loader.
 * Afterwards, the app flow is started again.
 */
suspend fun ManageMyDataPage.confirmAndDeleteAccount() {
    // Confirm deletion.
    analytics.logScreen_deleteAccount()
    // Declining the dialog returns here, so nothing is deleted and the app flow is not restarted.
    if (!showWarningDialog(s.inputDeleteAccountAskConfirmation)) return
    // Delete the account.
    screen.blockWithLoader(vf) { deleteAccountRequest() }
    // Restart the app flow
    deps.appFlow.start()
}
