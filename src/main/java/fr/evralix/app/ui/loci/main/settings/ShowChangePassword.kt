/*
 * Opens the wizard on the change-password page.
 */
package fr.evralix.app.ui.loci.main.settings

internal suspend fun ManageMyDataPage.showChangePassword() {
    // Reset here because showChangeEmail sets this shared flag to true.
    reauthPage.forEmail = false
    loci.wizard.show(backCallback) { wiz ->
        wiz.show(changePasswordPage, 0f) { backCallback() }
    }
}
