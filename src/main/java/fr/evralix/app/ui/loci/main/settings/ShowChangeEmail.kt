/*
 * Opens the wizard on the reauthentication page, set up for an email change.
 */
package fr.evralix.app.ui.loci.main.settings

internal suspend fun ManageMyDataPage.showChangeEmail() {
    reauthPage.forEmail = true
    loci.wizard.show(backCallback) { wiz ->
        wiz.show(reauthPage, 0.5f, changeEmailReauthStep(wiz))
    }
}
